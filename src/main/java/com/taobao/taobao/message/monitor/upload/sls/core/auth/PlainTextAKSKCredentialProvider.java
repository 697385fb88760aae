package com.taobao.taobao.message.monitor.upload.sls.core.auth;

/**
 * The access key id and secret the log service requests are signed with.
 */
public class PlainTextAKSKCredentialProvider {

    private final String accessKeyId;
    private final String accessKeySecret;

    public PlainTextAKSKCredentialProvider(String accessKeyId, String accessKeySecret) {
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
    }

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }
}
