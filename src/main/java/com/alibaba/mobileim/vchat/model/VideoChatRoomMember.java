/*
 * Plain data holder for a room member: an account string, an avatar string and an inviting flag,
 * each with a getter and setter and no checks on the values.
 */
package com.alibaba.mobileim.vchat.model;

public class VideoChatRoomMember {

    private String avator;

    public String getAvator() {
        return avator;
    }

    public void setAvator(String avator) {
        this.avator = avator;
    }

    public boolean isInviting() {
        return inviting;
    }

    public void setInviting(boolean inviting) {
        this.inviting = inviting;
    }

    private boolean inviting;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    private String account;
}
