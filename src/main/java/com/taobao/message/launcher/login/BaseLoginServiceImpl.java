/*
 * Subclasses report login changes by calling onEvent with a code and values. Each registered
 * listener then gets the event synchronously on the calling thread. The CopyOnWriteArrayList lets
 * listeners register or unregister during dispatch, while each dispatch walks the snapshot taken
 * when it began.
 */
package com.taobao.message.launcher.login;

import com.taobao.message.kit.tools.event.Event;
import com.taobao.message.kit.tools.event.EventListener;
import com.taobao.message.kit.util.MessageLog;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Login service of one account identifier and channel: keeps the registered login listeners and
 * hands each login event (a LoginEvent code with its values) to them.
 */
public abstract class BaseLoginServiceImpl implements ILoginService {

    /**
     * Not final, so a subclass can set its own log tag.
     */
    protected String TAG = "BaseLoginServiceImpl";

    protected String mIdentifier;
    protected String mType;

    private final List<EventListener> mListeners = new CopyOnWriteArrayList<>();

    public BaseLoginServiceImpl(String identifier, String type) {
        this.mIdentifier = identifier;
        this.mType = type;
    }

    @Override
    public void registerLoginListener(EventListener listener) {
        // Null and already-registered (by equals) listeners are skipped, so each listener gets
        // each event once.
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    @Override
    public void unRegisterListener(EventListener listener) {
        mListeners.remove(listener);
    }

    protected void onEvent(String type, Map<String, Object> extMap) {
        MessageLog.e(TAG, "onEvent " + type + " " + mIdentifier + " " + mType);
        // The event's second argument is the channel type mType, not the identifier.
        Event<Map<String, Object>> event = Event.obtain(type, mType, extMap);
        for (EventListener listener : mListeners) {
            listener.onEvent(event);
        }
    }
}
