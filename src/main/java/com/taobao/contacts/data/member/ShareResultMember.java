package com.taobao.contacts.data.member;

import java.io.Serializable;

/**
 * One recipient in the answer to a contacts share: name, phone, user id and nick, and its type
 * ("2" and "4" are group conversations, whose userId is the conversation code).
 */
public class ShareResultMember implements Serializable {
    private String name;
    private String phone;
    private String userId;
    private String userNick;
    private String type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserNick() {
        return userNick;
    }

    public void setUserNick(String userNick) {
        this.userNick = userNick;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
