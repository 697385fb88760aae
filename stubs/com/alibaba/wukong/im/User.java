// Stand-in for the DingTalk wukong IM SDK: a user known to the engine.
package com.alibaba.wukong.im;

public class User {

    private final long openId;
    private final String nickname;

    public User(long openId, String nickname) {
        this.openId = openId;
        this.nickname = nickname;
    }

    public long getOpenId() {
        return openId;
    }

    public String getNickname() {
        return nickname;
    }

    /** The user's avatar url: the engine knows users by open id and nickname only, so there is none. */
    public String getAvatar() {
        return null;
    }
}
