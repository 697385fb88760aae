package com.alibaba.mobileim.account;

/**
 * One WangXin account on the socket channel: its user id, the identifier of the messaging account
 * it belongs to, its login and online states (WxConstant.WXLoginState, WxNetConstant.OnLineStatus)
 * and the callback told how its login goes.
 */
public class WxNetAccount {

    private final String userId;
    private String identifier;
    private volatile int loginState;
    private volatile int onlineState;
    private WxLoginCallback loginCallback;

    public WxNetAccount(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public int getLoginState() {
        return loginState;
    }

    public void setLoginState(int loginState) {
        this.loginState = loginState;
    }

    public void setOnlineState(int onlineState) {
        this.onlineState = onlineState;
    }

    public WxLoginCallback getLoginCallback() {
        return loginCallback;
    }

    public void setLoginCallback(WxLoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }
}
