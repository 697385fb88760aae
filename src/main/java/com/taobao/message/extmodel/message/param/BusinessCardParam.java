/*
 * Adds a nick, a subtitle and a user id to the inherited share params.
 */
package com.taobao.message.extmodel.message.param;

/**
 * 名片的参数
 */
public class BusinessCardParam extends AbstractShareParam {

    private String nick;
    /**
     * The getter here is getSubtitle while BusinessCardMsgBody's is getSubTitle, so the two do not
     * match by name.
     */
    private String subtitle;
    private String userId;

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

}
