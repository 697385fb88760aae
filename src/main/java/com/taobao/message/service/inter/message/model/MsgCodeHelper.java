/*
 * Static accessors that return null when the MsgCode itself is null instead of throwing
 * NullPointerException.
 */
package com.taobao.message.service.inter.message.model;

public class MsgCodeHelper {

    public static String getMessageId(MsgCode msgCode) {
        return msgCode == null ? null : msgCode.getMessageId();
    }

    public static String getClientId(MsgCode msgCode) {
        return msgCode == null ? null : msgCode.getClientId();
    }
}
