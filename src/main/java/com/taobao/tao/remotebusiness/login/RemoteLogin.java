package com.taobao.tao.remotebusiness.login;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.intf.Mtop;

/**
 * 每个mtop实例对应的登录实现
 */
public class RemoteLogin {
    private static final Map<String, IRemoteLogin> logins = new HashMap<>();

    private static String key(Mtop mtop) {
        return mtop == null ? "INNER" : mtop.getInstanceId();
    }

    public static synchronized void a(Mtop mtop, IRemoteLogin login) {
        logins.put(key(mtop), login);
    }

    public static synchronized IRemoteLogin a(Mtop mtop) {
        return logins.get(key(mtop));
    }

    /** Whether the session of the mtop instance's login is valid (userInfo picks a sub-account; one here). */
    public static synchronized boolean b(Mtop mtop, String userInfo) {
        IRemoteLogin login = logins.get(key(mtop));
        return login != null && login.isSessionValid();
    }

    /** The login context of the default mtop instance's login, or null when none is set. */
    public static synchronized LoginContext b() {
        IRemoteLogin login = logins.get(key(null));
        return login == null ? null : login.getLoginContext();
    }
}
