/*
 * Holds the inputs for one login: user id, several kinds of credential, session data, version,
 * channel and account type. String fields start empty rather than null, the channel starts as TCMS
 * and the account type as Wangxin, while the attribute map starts null. Besides plain getters and
 * setters, setWxVersion also hands the version to WxNetLoginUtil, setSsoParam logs the value, and
 * getLoginUserId falls back to an id supplied by the caller.
 */
package com.alibaba.mobileim.account;

import android.text.TextUtils;

import com.alibaba.mobileim.common.WxConstant;
import com.taobao.message.datasdk.ext.wx.log.WxLog;
import com.alibaba.mobileim.wxlib.utils.SysUtil;

import java.util.Map;

public class WxLoginParam {

    private static final String TAG = "LoginParam";
    // 帐号类型
    public static final int ACCOUNTTYPE_WANGXIN = 0;// 旺信帐号
    /**
     * tcp通道类型 1-tcms 2-tcp
     */
    public static final int CHANNEL_TCMS = 1;
    /**
     * Any int can be set as the channel type; toString labels every value other than CHANNEL_TCMS
     * as tcp.
     */
    public static final int CHANNEL_TCP = 2;

    /**
     * Empty means unset, and getLoginUserId then returns the caller's default.
     */
    private String loginUserId = "";// 要登录userId

    private Map<String, String> mAttrs;
    private String mPassword = "";
    private String mToken = "";
    /**
     * Starts as the plain password type until setPwdType changes it.
     */
    private WxConstant.WXPwdType mPwdType = WxConstant.WXPwdType.password;
    private String mSsoParam = "";
    private String mSessionId = "";
    private String mSecret = "";
    private String mAuthCode = "";// 验证码
    private String mAuthUrl = "";
    private String mWxVersion = "";
    private String mExtraData = "";

    private int mTCPChannelType = CHANNEL_TCMS;// 默认为tcms
    // 帐号类型
    private int mAccountType = ACCOUNTTYPE_WANGXIN;// 默认为旺信帐号
    /**
     * Public and directly writable, unlike the other fields, which go through accessors.
     */
    public String mClientId = "";




    public Map<String, String> getAttrs() {
        return mAttrs;
    }

    public void setAttrs(Map<String, String> attrs) {
        // Stores the caller's map reference, so later changes the caller makes to that map show
        // through getAttrs.
        this.mAttrs = attrs;
    }

    public WxConstant.WXPwdType getPwdType() {
        return mPwdType;
    }

    public void setPwdType(WxConstant.WXPwdType pwdType) {
        mPwdType = pwdType;
    }

    public String getPassword() {
        return mPassword;
    }

    public void setPassword(String password) {
        mPassword = password;
    }

    public String getWxVersion() {
        return mWxVersion;
    }

    public void setWxVersion(String mWxVersion) {
        // Also passes the version to WxNetLoginUtil, so this setter has an effect outside this
        // object.
        WxNetLoginUtil.setImVersion(mWxVersion);
        this.mWxVersion = mWxVersion;
    }



    public String getAuthCode() {
        return mAuthCode;
    }

    public void setAuthCode(String authCode) {
        mAuthCode = authCode;
    }

    public void setSsoParam(String ssoParam) {
        mSsoParam = ssoParam;
        // Each call logs the new value at debug level.
        WxLog.d(TAG, "setSsoParam:" + ssoParam);
    }

    public String getSsoParam() {
        return mSsoParam;
    }

    public String getAuthUrl() {
        return mAuthUrl;
    }

    public void setAuthUrl(String authUrl) {
        mAuthUrl = authUrl;
    }

    public String getToken() {
        return mToken;
    }

    public void setToken(String token) {
        mToken = token;
    }

    public String getSessionId() {
        return mSessionId;
    }

    public void setSessionId(String mSessionId) {
        this.mSessionId = mSessionId;
    }

    public String getSecret() {
        return mSecret;
    }

    public void setSecret(String mSecret) {
        this.mSecret = mSecret;
    }

    public String getExtraData() {
        return mExtraData;
    }

    public void setExtraData(String mExtraData) {
        this.mExtraData = mExtraData;
    }

    public void setTCPChannelType(int type) {
        mTCPChannelType = type;
    }

    public int getTCPChannelType() {
        return mTCPChannelType;
    }

    public int getAccountType() {
        return mAccountType;
    }

    public void setAccountType(int type) {
        mAccountType = type;
    }

    public String getLoginUserId(String defaultUserId) {
        // A null or empty id falls back: with loginUserId unset and default "42" the result is
        // "42"; once it is set to "7" the result is "7" whatever the default.
        return TextUtils.isEmpty(loginUserId) ? defaultUserId : loginUserId;
    }

    /** 设置用于登录IM的userId */
    public void setLoginUserId(String userId) {
        // Setting null or an empty string brings back the fallback to the default.
        loginUserId = userId;
    }

    @Override
    public String toString() {
        // Leaves out credentials and session data; the app id comes from SysUtil, not from this
        // object.
        return "mPwdType:" + mPwdType + " mAppId:" + SysUtil.getAppId() + " mWxVersion:" + mWxVersion + " mTCPChannelType:"
                + (mTCPChannelType == CHANNEL_TCMS ? "tcms" : "tcp");
    }
}
