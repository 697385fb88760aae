package com.taobao.message.container.common.custom.protocol;

import com.taobao.message.container.common.event.Event;

/**
 * Takes part in transactions between layers: an answer comes back as an event.
 */
public interface IRemoteTransactor {

    /**
     * An object through which other layers call into this one, or null when it offers none of
     * that type.
     */
    <T> T getRemoteInterface(Class<T> clazz);

    /**
     * Receives the answer of a transaction.
     */
    interface IResponse {
        void response(Event<?> event);
    }
}
