package com.taobao.message.x.decoration.operationarea;

/**
 * Event name constants for the chat and operation-area interaction. The private constructor stops
 * instantiation.
 */
public class InteractEvents {

    /**
     * Input status change event
     */
    public static final String EVENT_INPUT_STATUS_CHANGE = "chat.input.status.change";
    /**
     * Extend data change event
     */
    public static final String EVENT_BIZ_DATA_CHANGE = "chat.biz.data.change";

    /**
     * Extend status change event
     */
    public static final String EVENT_EXTEND_STATUS_CHANGE = "chat.extend.status.change";

    private InteractEvents() {
    }
}
