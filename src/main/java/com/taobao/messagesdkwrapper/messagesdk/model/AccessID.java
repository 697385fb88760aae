package com.taobao.messagesdkwrapper.messagesdk.model;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * The gateway access key and token of an account, as the host hands them to the message engine.
 */
@Keep
public class AccessID implements Serializable {

    private String accessKey;
    private String accessToken;

    public AccessID(String accessKey, String accessToken) {
        this.accessKey = accessKey;
        this.accessToken = accessToken;
    }

    @Override
    public String toString() {
        return "AccessID{" +
                "accessKey='" + accessKey + '\'' +
                '}';
    }
}
