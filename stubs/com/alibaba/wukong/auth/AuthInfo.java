// Stand-in for the DingTalk wukong IM SDK: the signed-in user.
package com.alibaba.wukong.auth;

public class AuthInfo {

    private final long openId;
    private final String nickname;

    public AuthInfo(long openId, String nickname) {
        this.openId = openId;
        this.nickname = nickname;
    }

    public long getOpenId() {
        return openId;
    }

    public String getNickname() {
        return nickname;
    }
}
