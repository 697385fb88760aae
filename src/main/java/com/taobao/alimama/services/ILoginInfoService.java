/*
 * Both lookups return LoginInfo, whose isValid checks for a user id.
 */
package com.taobao.alimama.services;

/**
 * 当前登录用户，以及最近一次登录过的用户
 */
public interface ILoginInfoService extends IBaseService {
    LoginInfo getLoginUserInfo();

    LoginInfo getLastLoginUserInfo();
}
