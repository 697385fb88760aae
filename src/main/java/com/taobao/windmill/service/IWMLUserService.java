/*
 * Exposes the user id, the sid, and whether a user is logged in.
 */
package com.taobao.windmill.service;

public interface IWMLUserService {
    String getUserId();

    String getSid();

    boolean isLogin();
}
