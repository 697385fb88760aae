/*
 * Integer codes telling conversation entries (1) from tag entries (2).
 */
package com.taobao.message.datasdk.ripple.datasource.constant;

/**
 * 消息盒子数据常量
 */

public class MessageInboxConstant {
    public final static class Value {
        public final static int TYPE_CONVERSATION = 1;
        public final static int TYPE_TAG = 2;
    }
}
