package com.alibaba.mobileim.account;

/**
 * Told how the WangXin login of an account goes (WxLoginHandler reports the channel's messages).
 */
public interface WxLoginCallback {

    void onLoggingIn();

    void onSuccess(String userId, String ipv6Addr, String ipv6Port);

    void onReLoginSuccess();

    void onFailed(int code, String info);

    /** The server closed this login because the account logged in elsewhere (type, that place's ip, a remark). */
    void onKickOff(int type, String ip, String remark);
}
