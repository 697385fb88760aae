/*
 * Builds the legacy login parameters from an account-layer LoginParam. It copies fields one to
 * one, then adds stored credentials or an SSO parameter depending on the password type.
 */
package com.alibaba.mobileim.wxadpter.util;

import android.text.TextUtils;

import com.alibaba.mobileim.account.WxLoginParam;
import com.alibaba.mobileim.channel.WXSecurityStoreWrapper;
import com.alibaba.mobileim.common.WxConstant;
import com.taobao.message.account.bc.login.LoginParam;

public class LoginParamConverter {
    private static final String TAG="LoginParamConverter";

    public static WxLoginParam convertToWxLoginParam(LoginParam loginParam){
        WxLoginParam param=new WxLoginParam();
        param.setLoginUserId(loginParam.getLoginUserId());
        param.setPwdType(loginParam.getPwdType());
        param.setPassword(loginParam.getPassword());
        param.setWxVersion(loginParam.getImVersion());
        param.setTCPChannelType(loginParam.getTcpChannelType());
        param.setAccountType(loginParam.getServerType());
        param.setAttrs(loginParam.getAttrs());
        // The password is also copied as the token, for every password type.
        param.setToken(loginParam.getPassword());
        param.setExtraData(loginParam.getExtraData());
        //token登录方式 支持sessionId 、secret登录
        if(param.getPwdType()== WxConstant.WXPwdType.token) {
            // Token login reads the stored sessionId and secret under the keys
            // loginUserId+"_sessionId" and loginUserId+"_secret". An empty or missing value leaves
            // that field unset.
            String sessionId = WXSecurityStoreWrapper.getString(loginParam.getLoginUserId() + "_sessionId");
            if (!TextUtils.isEmpty(sessionId)) {
                param.setSessionId(sessionId);
            }
            String secret = WXSecurityStoreWrapper.getString(loginParam.getLoginUserId() + "_secret");
            if (!TextUtils.isEmpty(secret)) {
                param.setSecret(secret);
            }
        }

        // This checks loginParam's pwdType, which equals param's because it was copied above. For
        // either SSO type, the password also becomes the SSO parameter.
        if(loginParam.getPwdType()== WxConstant.WXPwdType.ssoToken || loginParam.getPwdType()== WxConstant.WXPwdType.havana_token){
            param.setSsoParam(loginParam.getPassword());
        }
        return param;
    }
}
