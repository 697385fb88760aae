/*
 * String event names for chat input status, extend panel status and business data changes; the
 * private constructor keeps the class from being instantiated.
 */
package com.taobao.message.constant;

/**
 * 交互事件类型
 */
public class InteractEvents {
    private InteractEvents(){

    }

    /**
     * input变化事件
     */
    public static final String EVENT_INPUT_STATUS_CHANGE = "chat.input.status.change";

    /**
     * more变化事件
     */
    public static final String EVENT_EXTEND_STATUS_CHANGE = "chat.extend.status.change";

    /**
     * 数据变化事件
     */
    public static final String EVENT_BIZ_DATA_CHANGE = "chat.biz.data.change";
}
