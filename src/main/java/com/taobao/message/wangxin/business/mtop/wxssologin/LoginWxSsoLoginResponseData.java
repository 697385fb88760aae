package com.taobao.message.wangxin.business.mtop.wxssologin;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * The answer of the WangXin single sign-on: the token the WangXin login then uses as its password.
 */
public class LoginWxSsoLoginResponseData implements IMTOPDataObject {

    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
