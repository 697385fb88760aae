package com.taobao.messagesdkwrapper.messagesdk.login;

import android.support.annotation.Keep;

import com.taobao.messagesdkwrapper.messagesdk.model.ICallbackResultCode;
import com.taobao.messagesdkwrapper.messagesdk.model.ResultCode;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Login service of the message engine. The native engine and its IM server are not in this build;
 * the stand-in engine keeps its data on the device, so logging in makes it ready at once (net
 * status 4, loaded) and logging out always succeeds.
 */
@Keep
public class LoginService {

    /**
     * Net status the engine reports when it is logged in and loaded.
     */
    private static final int NET_STATUS_LOADED = 4;

    @Keep
    public interface EventListener {

        void onDeviceStatus(int type, int status, int deviceType, Long time);

        void onGetAuthCodeFailed(int code, String reason);

        void onKickout(String reason);

        void onNetStatusChanged(int status);
    }

    private final List<EventListener> eventListeners = new CopyOnWriteArrayList<>();

    LoginService() {
    }

    public void addEventListener(EventListener listener) {
        eventListeners.add(listener);
    }

    public void removeEventListener(EventListener listener) {
        eventListeners.remove(listener);
    }

    public void login(Map<String, Object> extras) {
        for (EventListener listener : eventListeners) {
            listener.onNetStatusChanged(NET_STATUS_LOADED);
        }
    }

    public void logout(Map<String, Object> extras, ICallbackResultCode<Void> callback) {
        if (callback != null) {
            callback.run(new ResultCode(), null);
        }
    }
}
