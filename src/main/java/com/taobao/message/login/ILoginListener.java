/*
 * Declares the callbacks for login success, failure, cancel, logout and kick-off, each tagged with
 * a user type. LoginEvent holds the string codes that name these events for the different login
 * sources.
 */
package com.taobao.message.login;

import com.taobao.message.service.inter.tool.support.EventChannelSupport;

public interface ILoginListener extends EventChannelSupport {
    void onLoginSuccess(String userType, String userId);

    void onLoginFailed(String userType,String bizType, String msg);

    void onCancelLogin(String userType,String reason);

    void onLogout(String userType,String userId, final String reason);

    void onKickOff(String userType,String msg);

    /**
     * The nine codes are distinct five-digit strings, so they can be compared with equals.
     */
    class LoginEvent{
        public static final String BC_LOGIN_SUCCESS = "00001";
        public static final String DINGDING_LOGIN_SUCCESS = "00002";
        public static final String BC_LOGIN_FAILED = "00003";
        public static final String DINGDING_LOGIN_FAILED = "00004";
        public static final String APP_LOGIN_FAILED = "00005";
        public static final String APP_LOGIN_SUCCESS = "00006";
        public static final String APP_CANCEL_LOGIN = "00007";
        public static final String APP_LOGOUT = "00008";
        public static final String BC_KICK_OFF = "00009";
    }
}
