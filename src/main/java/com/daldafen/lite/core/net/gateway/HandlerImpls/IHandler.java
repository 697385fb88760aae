/*
 * Runs one network API call, using the given parser to build the typed APIResult.
 */
package com.daldafen.lite.core.net.gateway.HandlerImpls;

import com.daldafen.lite.core.net.gateway.APIResult;
import com.daldafen.lite.core.net.gateway.INetApi;
import com.daldafen.lite.core.net.gateway.IParser;

public interface IHandler {

    <T> APIResult<T> handleNetApi(INetApi netApi, IParser<T> parser);

}
