/*
 * Fans events out in memory: listeners are kept in the order they were added, with nulls and
 * duplicates rejected. postEvent delivers synchronously on the caller's thread to a snapshot of
 * the list, so listeners added or removed during delivery don't change the current pass.
 */
package com.taobao.message.launcher.provider;

import com.taobao.message.datasdk.facade.bc.BcEventService;
import com.taobao.message.kit.tools.event.Event;
import com.taobao.message.kit.tools.event.EventListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The BC channel's event channel: each posted event goes to every registered listener.
 */
public class BcEventServiceImpl implements BcEventService {

    private final List<EventListener> mListeners = new CopyOnWriteArrayList<>();

    @Override
    public void addEventListener(EventListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    @Override
    public void removeEventListener(EventListener listener) {
        // Removing a listener that was never added does nothing.
        mListeners.remove(listener);
    }

    @Override
    public void postEvent(Event<?> event) {
        for (EventListener listener : mListeners) {
            listener.onEvent(event);
        }
    }
}
