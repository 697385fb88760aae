/*
 * Describes one gateway request: its address, HTTP method, scheme, parameters, headers and parser
 * key.
 */
package com.daldafen.lite.core.net.gateway;

import java.util.Map;

public interface INetApi {

    String getLongNick();
    int getApiType();
    String getApiPath();
    boolean isHttps();
    String getParserKey();
    boolean isPost();
    Map<String,String> getParams();
    Map<String,String> getHeaders();

}
