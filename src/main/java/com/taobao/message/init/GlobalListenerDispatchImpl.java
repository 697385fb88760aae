package com.taobao.message.init;

import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.login.ILoginListener;
import com.taobao.message.service.inter.tool.event.Event;
import com.taobao.message.service.inter.tool.event.EventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Fans login, init and custom events out to registered listeners. Every login callback posts an
 * event whose type is the identity string, with the user id as content.
 */
public class GlobalListenerDispatchImpl implements com.taobao.message.launcher.IEventListener,com.taobao.message.launcher.IInitListener,com.taobao.message.launcher.login.ILoginListener {
    private static final String TAG = "GlobalListenerDispatch";
    private List<EventListener> mEventListenerList = new ArrayList<EventListener>();

    @Override
    public void onLoginSuccess(String identity, String userId) {
        MessageLog.e(TAG, "onLoginSuccess " + identity + " userId "+ userId);
        postEvent(Event.obtain(identity, "", userId));
    }

    @Override
    public void onCancelLogin(String identity, String userId) {
        MessageLog.e(TAG, "onCancelLogin " + identity+ " userId "+ userId);
        postEvent(Event.obtain(identity, "", userId));
    }

    @Override
    public void onLoginFailed(String identity, String userId, String message) {
        MessageLog.e(TAG, "onLoginFailed  "+ identity+" userId  "+userId+"-> "+message);
        // The failure message travels in arg1. The event type alone does not tell a failure apart
        // from a success.
        Event event = Event.obtain(identity, "", userId);
        event.arg1 = message;
        postEvent(event);
    }

    @Override
    public void onKickOff(String identity, String userId) {
        MessageLog.e(TAG, "onKickOff  "+ identity+" userId  "+userId+"-> ");
        postEvent(Event.obtain(identity, "", userId));
    }

    @Override
    public void onLogout(String identity, String userId, String reason) {
        MessageLog.e(TAG, "onLogout  "+ identity+" userId  "+userId+"-> ");
        postEvent(Event.obtain(identity, "", userId));
    }

    @Override
    public void onInitSuccess(String identity) {
        MessageLog.e(TAG, "onInitSuccess  identity" +identity);
        postEvent(Event.obtain(InitEvent.INIT_SUCCESS, "", identity));
    }

    @Override
    public void onInitFailed(String identity, String message) {
        MessageLog.e(TAG, "onInitFailed  identity" +identity);
        // Posted with the INIT_FAILED type, with the message in arg1.
        Event event = Event.obtain(InitEvent.INIT_FAILED, "", identity);
        event.arg1 = message;
        postEvent(event);
    }

    @Override
    public void onReInit() {
        MessageLog.e(TAG, "onReInit ");
        postEvent(Event.obtain(InitEvent.INIT_RINIT, "", ""));
    }

    @Override
    public void onEvent(String type, Map<String, String> m) {
        MessageLog.e(TAG, "onEvent  "+ type);
        postEvent(Event.obtain(type, "", m));
    }

    @Override
    public int getInitStatus() {
        return initStatus;
    }

    private int initStatus ;

    @Override
    public void setInitStatus(int status) {
        this.initStatus = status;
    }

    @Override
    public void setInitStatus(String identifier, String status) {
        setInitStatus(Integer.parseInt(status));
    }

    @Override
    public void addEventListener(EventListener l) {
        // Null and duplicate listeners are ignored, so each listener receives an event at most
        // once per post.
        if (l ==null) {
            return;
        }
        if (!mEventListenerList.contains(l)) {
            mEventListenerList.add(l);
        }
    }

    @Override
    public void removeEventListener(EventListener l) {
        mEventListenerList.remove(l);
    }

    @Override
    public void postEvent(Event event) {
        // Iterates over a snapshot, so listeners may add or remove themselves during onEvent
        // without a ConcurrentModificationException. Removals take effect from the next post.
        List<EventListener> listeners = new ArrayList<>();
        listeners.addAll(mEventListenerList);
        for (EventListener listener : listeners) {
            if (null != listener) {
                listener.onEvent(event);
            }else {
                MessageLog.e(TAG, "brother EventListener is null ...");
            }
        }
        listeners.clear();
    }





}
