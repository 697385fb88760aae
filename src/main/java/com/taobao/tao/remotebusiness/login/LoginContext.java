/*
 * Session id, user id and nickname of the signed-in user.
 */
package com.taobao.tao.remotebusiness.login;

/**
 * 当前登录会话
 */
public class LoginContext {
    public String sid;
    public String userId;
    public String nickname;
}
