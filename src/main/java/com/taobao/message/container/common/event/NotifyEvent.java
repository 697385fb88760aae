package com.taobao.message.container.common.event;

import android.support.annotation.NonNull;

/**
 * An event sent downward, from a container or group to the components it holds.
 */
public class NotifyEvent<T> extends Event<T> {

    public NotifyEvent(@NonNull String name) {
        super(name);
    }

    public NotifyEvent(@NonNull String name, T object) {
        super(name, object);
    }
}
