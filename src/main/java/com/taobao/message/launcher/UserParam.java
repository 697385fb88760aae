package com.taobao.message.launcher;

/**
 * The account the messaging SDK is started for: user id (empty for no login), nick and account type.
 */
public class UserParam {

    private final String userId;
    private final String userNick;
    private final String accountType;

    public UserParam(String userId, String userNick, String accountType) {
        this.userId = userId;
        this.userNick = userNick;
        this.accountType = accountType;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserNick() {
        return userNick;
    }

    public String getAccountType() {
        return accountType;
    }
}
