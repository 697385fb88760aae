package com.taobao.message.kit.eventbus;

/**
 * A subscriber that cannot be registered, or a subscriber method that failed.
 */
public class EventBusException extends RuntimeException {

    public EventBusException(String detailMessage) {
        super(detailMessage);
    }

    public EventBusException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
