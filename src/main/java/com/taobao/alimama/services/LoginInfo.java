/*
 * Value holder for a user, built from a login context; a null context yields an empty, invalid
 * instance. Equality and hashing use both the user id and the nickname, and two null fields count
 * as equal.
 */
package com.taobao.alimama.services;

import android.text.TextUtils;

import com.taobao.tao.remotebusiness.login.LoginContext;

/**
 * 登录用户：用户id和昵称，有用户id才有效
 */
public class LoginInfo {

    public String userId;

    public String nickname;

    public static LoginInfo from(LoginContext context) {
        LoginInfo info = new LoginInfo();
        if (context != null) {
            info.userId = context.userId;
            info.nickname = context.nickname;
        }
        return info;
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(userId);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LoginInfo)) {
            return false;
        }
        LoginInfo other = (LoginInfo) o;
        return TextUtils.equals(userId, other.userId) && TextUtils.equals(nickname, other.nickname);
    }

    @Override
    public int hashCode() {
        // A null field hashes as 0, so an instance with both fields null hashes to 0. This matches
        // equals, which treats two nulls as equal.
        return (userId == null ? 0 : userId.hashCode()) * 31 + (nickname == null ? 0 : nickname.hashCode());
    }
}
