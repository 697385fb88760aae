/*
 * Login service that reads the current login from RemoteLogin on every query and keeps the last
 * valid login in memory and as JSON in shared preferences under login_info. getLoginUserInfo
 * returns the fresh value even when it is invalid. getLastLoginUserInfo falls back to the stored
 * login when the current one is invalid.
 */
package com.taobao.alimama.services.impl;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.alimama.io.SharedPreferencesUtils;
import com.taobao.alimama.services.IBaseService;
import com.taobao.alimama.services.ILoginInfoService;
import com.taobao.alimama.services.LoginInfo;
import com.taobao.tao.remotebusiness.login.RemoteLogin;

public class DefaultLoginInfoService implements ILoginInfoService {

    private LoginInfo cachedInfo;
    private LoginInfoCache cache;

    public DefaultLoginInfoService() {
        cachedInfo = new LoginInfo();
        cache = new LoginInfoCache();
    }

    private void refreshLoginInfo() {
        LoginInfo loginInfo = LoginInfo.from(RemoteLogin.b());
        // Saves only a valid login that differs from the previous read, so unchanged logins are
        // not rewritten. An invalid read still replaces cachedInfo.
        if (loginInfo.isValid() && !loginInfo.equals(cachedInfo)) {
            cache.save(loginInfo);
        }
        cachedInfo = loginInfo;
    }

    @Override
    public LoginInfo getLoginUserInfo() {
        refreshLoginInfo();
        return cachedInfo;
    }

    @Override
    public LoginInfo getLastLoginUserInfo() {
        refreshLoginInfo();
        // Can return null when the current login is invalid and nothing usable was ever stored.
        return cachedInfo.isValid() ? cachedInfo : cache.load();
    }

    @Override
    public String getServiceName() {
        return IBaseService.Names.SERVICE_LOGIN.name();
    }

    private static class LoginInfoCache {
        private LoginInfo info;

        private void save(LoginInfo info) {
            this.info = info;
            SharedPreferencesUtils.putString(
                    "login_info", JSON.toJSONString(info));
        }

        /**
         * Returns the in-memory copy once it is set. Otherwise it parses the stored JSON, leaving
         * null when that text is empty or fails to parse, and tries again on the next call.
         */
        private LoginInfo load() {
            if (info == null) {
                try {
                    String infoString = SharedPreferencesUtils.getString("login_info", "");
                    if (!TextUtils.isEmpty(infoString)) {
                        info = JSON.parseObject(infoString, LoginInfo.class);
                    }
                } catch (Exception e) {
                    // ignore
                }
            }
            return info;
        }
    }
}
