/*
 * Bridges the engine's login interface to the app's login API. isLogin and login call Login
 * directly. Each registered callback gets its own broadcast receiver, kept in receivers so that
 * unregisterCallback can find it and unregister it. Register and unregister are meant to be paired
 * per callback, both on the engine's context.
 */
package com.taobao.android.layoutmanager.adapter.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.taobao.login4android.api.Login;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;
import com.taobao.tao.flexbox.layoutmanager.adapter.interfaces.ILogin;
import com.taobao.tao.flexbox.layoutmanager.core.TNodeEngine;

import java.util.HashMap;
import java.util.Map;

/**
 * The engine's sign-in on the app's login: a callback hears 1 when the login succeeds and 0 when
 * it fails or is cancelled.
 */
public class TBLogin implements ILogin {
    /**
     * Maps each callback to the receiver made for it; the key must be the same callback object
     * that is later passed to unregisterCallback.
     */
    private final Map<LoginCallback, BroadcastReceiver> receivers = new HashMap<>();

    @Override
    public boolean isLogin() {
        return Login.checkSessionValid();
    }

    @Override
    public void login() {
        Login.login(true);
    }

    @Override
    public void registerCallback(final LoginCallback callback) {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // Actions are compared by enum name, so the broadcast's action string must equal
                // the LoginAction constant's name; any other action is ignored.
                if (LoginAction.NOTIFY_LOGIN_SUCCESS.name().equals(action)) {
                    callback.onLogin(1);
                } else if (LoginAction.NOTIFY_LOGIN_FAILED.name().equals(action) || LoginAction.NOTIFY_LOGIN_CANCEL.name().equals(action)) {
                    callback.onLogin(0);
                }
            }
        };
        receivers.put(callback, receiver);
        LoginBroadcastHelper.registerLoginReceiver(TNodeEngine.getContext(), receiver);
    }

    @Override
    public void unregisterCallback(LoginCallback callback) {
        // Removing before unregistering means a second unregister of the same callback finds null
        // and does nothing.
        BroadcastReceiver receiver = receivers.remove(callback);
        if (receiver != null) {
            LoginBroadcastHelper.unregisterLoginReceiver(TNodeEngine.getContext(), receiver);
        }
    }
}
