package com.taobao.message.zhouyi.databinding.event;

/**
 * A failed data load of a domain model, posted on its view model's event bus.
 */
public class DataErrorEvent {
    public final String code;
    public final String msg;

    public DataErrorEvent(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
