package com.taobao.update.test.api.mtop;

/**
 * Query of all dynamic-deployment versions published for this app version. No line names the
 * gateway API of this query, so it has no API_NAME and the adapter does not send it.
 */
public class GetAllDynamicVersionRequest {
    public String version;
    public String dexcode;
    public String identifier;
}
