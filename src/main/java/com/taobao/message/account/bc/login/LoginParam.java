package com.taobao.message.account.bc.login;

import com.alibaba.mobileim.common.WxConstant;

/**
 * What a WangXin login sends: the account, its password (or token) and its kind, and the client's
 * IM version.
 */
public class LoginParam {

    private String loginUserId;

    private String password;

    private String imVersion;

    private WxConstant.WXPwdType pwdType;

    public String getLoginUserId() {
        return loginUserId;
    }

    public void setLoginUserId(String loginUserId) {
        this.loginUserId = loginUserId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getImVersion() {
        return imVersion;
    }

    public void setImVersion(String imVersion) {
        this.imVersion = imVersion;
    }

    public WxConstant.WXPwdType getPwdType() {
        return pwdType;
    }

    public void setPwdType(WxConstant.WXPwdType pwdType) {
        this.pwdType = pwdType;
    }
}
