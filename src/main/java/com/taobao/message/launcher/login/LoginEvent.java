/*
 * String codes used both as event types and as the stored login state. They are compared as text,
 * so leading zeros and length matter.
 */
package com.taobao.message.launcher.login;

public class LoginEvent {

    public static final String IDEL = "-00001";

    /** 登录成功事件 */
    public static final String LOGIN_SUCCESS    = "00001";

    /** 正在登录事件 */
    public static final String LOIGNING = "000010";

    /** 登录失败事件*/
    public static final String LOGIN_FAILED     = "00003";

    /** 登出事件*/
    public static final String LOG_OUT = "000011";

    /** 登录时账号被踢事件*/
    public static final String KICK_OFF         = "00009";

    /**
     * Posted by the timeout task when no success has arrived in time.
     */
    public static final String LOGIN_TIME_OUT  ="000012";
}
