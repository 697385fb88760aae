/*
 * Provides login success and failure handlers whose bodies are empty, so calling either one has no
 * effect.
 */
package com.taobao.message.wangxin.business;

import com.alibaba.mobileim.common.WxConstant;

public class WXBusiness {

    //登录成功
    public void handleWxLoginSucceed(String identifier, String identifier2) {
    }

    public void handleWxLoginFailed(int error, WxConstant.WXPwdType wxpwd, int successNum) {
    }

}
