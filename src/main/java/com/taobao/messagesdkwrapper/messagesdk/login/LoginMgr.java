package com.taobao.messagesdkwrapper.messagesdk.login;

import android.support.annotation.Keep;

import com.taobao.messagesdkwrapper.messagesdk.login.host.ILoginHost;

import java.util.HashMap;
import java.util.Map;

/**
 * Login manager of the message engine, one per identifier and type (as MessageMgr is for
 * messages); it holds the login service of its account and channel.
 */
@Keep
public class LoginMgr {

    /**
     * The key is identifier + "#" + type.
     */
    private static Map<String, LoginMgr> mInstanceMap = new HashMap<>();

    private final LoginService mLoginService = new LoginService();
    private ILoginHost mLoginHost;

    public static LoginMgr getInstance(String identifier, String type) {
        synchronized (LoginMgr.class) {
            LoginMgr instance = mInstanceMap.get(identifier + "#" + type);
            if (instance == null) {
                instance = new LoginMgr();
                mInstanceMap.put(identifier + "#" + type, instance);
            }
            return instance;
        }
    }

    public void initLoginMgr(ILoginHost loginHost) {
        mLoginHost = loginHost;
    }

    public void unInitLoginMgr() {
        mLoginHost = null;
    }

    public LoginService getLoginService() {
        return mLoginService;
    }
}
