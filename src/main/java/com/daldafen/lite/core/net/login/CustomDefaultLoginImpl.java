/*
 * Connects mtop's login hooks to the login SDK. Session validity, the login-in-progress state and
 * the sid, user id and nickname are read from Login and LoginStatus on each call. getInstance
 * creates one shared instance on first use. login starts an SDK login and, when given a listener,
 * first registers a receiver that reports a single outcome to it.
 */
package com.daldafen.lite.core.net.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.taobao.login4android.Login;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;
import com.taobao.login4android.constants.LoginStatus;
import com.taobao.tao.remotebusiness.login.IRemoteLogin;
import com.taobao.tao.remotebusiness.login.LoginContext;
import com.taobao.tao.remotebusiness.login.onLoginListener;

/**
 * mtop的登录实现：会话取自登录SDK，会话失效时由登录SDK重新登录
 */
public class CustomDefaultLoginImpl implements IRemoteLogin {
    private static CustomDefaultLoginImpl instance;

    private final Context context;

    private CustomDefaultLoginImpl(Context context) {
        // Prefers the application context so the long-lived singleton does not keep an activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Only the first call's context is used, and the arguments of later calls are ignored.
     */
    public static synchronized CustomDefaultLoginImpl getInstance(Context context) {
        if (instance == null) {
            instance = new CustomDefaultLoginImpl(context);
        }
        return instance;
    }

    @Override
    public void login(final onLoginListener listener, boolean showLoginUI) {
        if (listener != null) {
            LoginBroadcastHelper.registerLoginReceiver(context, new BroadcastReceiver() {
                @Override
                public void onReceive(Context ctx, Intent intent) {
                    LoginAction action = LoginAction.valueOf(intent.getAction());
                    // Logout broadcasts are ignored and leave the receiver registered. Any other
                    // action unregisters it before notifying, so the listener hears once.
                    if (action == LoginAction.NOTIFY_LOGOUT) {
                        return;
                    }
                    LoginBroadcastHelper.unregisterLoginReceiver(context, this);
                    if (action == LoginAction.NOTIFY_LOGIN_SUCCESS) {
                        listener.onLoginSuccess();
                    } else if (action == LoginAction.NOTIFY_LOGIN_CANCEL) {
                        listener.onLoginCancel();
                    } else {
                        // Every login action other than success and cancel is reported as a
                        // failure.
                        listener.onLoginFail();
                    }
                }
            });
        }
        Login.login(showLoginUI);
    }

    @Override
    public boolean isSessionValid() {
        return Login.checkSessionValid();
    }

    @Override
    public boolean isLogining() {
        return LoginStatus.isLogining();
    }

    @Override
    public LoginContext getLoginContext() {
        LoginContext loginContext = new LoginContext();
        loginContext.sid = Login.getSid();
        loginContext.userId = Login.getUserId();
        loginContext.nickname = Login.getNick();
        return loginContext;
    }
}
