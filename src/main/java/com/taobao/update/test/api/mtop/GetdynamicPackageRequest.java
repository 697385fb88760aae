package com.taobao.update.test.api.mtop;

/**
 * Query of the dynamic-deployment package of one target version. No line names the gateway API of
 * this query, so it has no API_NAME and the adapter does not send it.
 */
public class GetdynamicPackageRequest {
    public String version;
    public String dexcode;
    public String targetVersion;
    public String identifier;
}
