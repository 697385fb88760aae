/*
 * Supplies one process-wide login info getter, which callers may replace and which otherwise
 * defaults to a getter that reads the current login from RemoteLogin.b() on every query. The
 * default getter keeps the last value it read in memory and writes each new valid login as JSON to
 * shared preferences under "login_info". getLastLoginUserInfo falls back to that stored copy when
 * the current login is not valid.
 */
package com.taobao.alimama.login;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.alimama.io.SharedPreferencesUtils;
import com.taobao.alimama.services.LoginInfo;
import com.taobao.tao.remotebusiness.login.RemoteLogin;
import com.taobao.utils.ILoginInfoGetter;

public class LoginManager {

    /**
     * volatile, so a getter set on one thread is visible to others.
     */
    private static volatile ILoginInfoGetter loginInfoGetter;

    public static ILoginInfoGetter getLoginInfoGetter() {
        // The default is built on first use only if setLoginInfoGetter has not run earlier.
        if (loginInfoGetter == null) {
            loginInfoGetter = new DefaultLoginInfoGetter();
        }
        return loginInfoGetter;
    }

    public static void setLoginInfoGetter(@NonNull ILoginInfoGetter infoGetter) {
        loginInfoGetter = infoGetter;
    }

    static private class DefaultLoginInfoGetter implements ILoginInfoGetter {

        private LoginInfo cachedInfo = new LoginInfo();
        private LoginInfoStore store = new LoginInfoStore();

        private static class LoginInfoStore {
            private LoginInfo info;

            private void save(LoginInfo info) {
                this.info = info;
                String json = JSON.toJSONString(info);
                SharedPreferencesUtils.putString("login_info", json);
            }

            private LoginInfo load() {
                // Preferences are read only while nothing is held in memory; save sets info, so
                // later loads skip storage. An empty or malformed stored string leaves info null,
                // and null is returned.
                if (info == null) {
                    try {
                        String jsonString = SharedPreferencesUtils.getString("login_info", "");
                        if (!TextUtils.isEmpty(jsonString)) {
                            info = JSON.parseObject(jsonString, LoginInfo.class);
                        }
                    } catch (Exception e) {
                        // ignore malformed stored data
                    }
                }
                return info;
            }
        }

        private void refreshLoginInfo() {
            LoginInfo refreshedInfo = LoginInfo.from(RemoteLogin.b());
            // Storage is written only for a valid login that differs from the last read, per
            // LoginInfo.equals, so repeated queries do not rewrite preferences. cachedInfo is
            // replaced even when invalid, so getLoginUserInfo can return an invalid LoginInfo.
            if (refreshedInfo.isValid() && !refreshedInfo.equals(cachedInfo)) {
                store.save(refreshedInfo);
            }
            cachedInfo = refreshedInfo;
        }

        @Override
        public LoginInfo getLoginUserInfo() {
            refreshLoginInfo();
            return cachedInfo;
        }

        @Override
        public LoginInfo getLastLoginUserInfo() {
            refreshLoginInfo();
            // When the current login is invalid, the last saved login is returned instead, which
            // may be null.
            return cachedInfo.isValid() ? cachedInfo : store.load();
        }
    }
}
