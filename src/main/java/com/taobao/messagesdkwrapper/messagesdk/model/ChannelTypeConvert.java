/*
 * Maps channel type names to integer codes and back. The two convert overloads are inverses except
 * that two names share code 1, and any unknown name or code throws a RuntimeException.
 */
package com.taobao.messagesdkwrapper.messagesdk.model;

import android.support.annotation.Keep;
import android.text.TextUtils;

/**
 * 消息中心里对频道定义与消息中心对频道定义转换
 */
@Keep
public class ChannelTypeConvert {

    public static int convert(String type) {
        // TextUtils.equals accepts null, so a null type falls through every branch and throws with
        // the message "null is not supported".
        if (TextUtils.equals("im_bc", type)) {
            return 2;
        } else if (TextUtils.equals("im_cc", type)) {
            return 0;
        } else if (TextUtils.equals("imba", type)) {
            // Both "imba" and "daldafen_imba" map to 1, so convert(1) always gives back "imba".
            return 1;
        } else if (TextUtils.equals("daldafen_imba", type)) {
            return 1;
        } else if (TextUtils.equals("im_dingtalk", type)) {
            return 3;
        } else {
            throw new RuntimeException(type + " is not supported");
        }
    }

    public static String convert(int type) {
        if (type == 2) {
            return "im_bc";
        } else if (type == 0) {
            return "im_cc";
        } else if (type == 3) {
            return "im_dingtalk";
        } else if (type == 1) {
            return "imba";
        } else {
            // Only codes 0 to 3 are mapped; for example convert(4) throws "4 is not supported".
            throw new RuntimeException(type + " is not supported");
        }
    }
}
