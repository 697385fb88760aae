/*
 * Each field has a plain getter and setter with no checks or derived values. Being Serializable
 * and an IMTOPDataObject, an instance can serve as mtop reply data and can be stored or passed as
 * a serialized Java object.
 */
package com.taobao.message.privacy.business.blobklist;

import java.io.Serializable;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * One blocked user of the getBlackUser reply: id, nick, display name, avatar, site code and the
 * friend flag.
 */
public class BlockMember implements Serializable, IMTOPDataObject {

    private String userId;

    private String nick;

    private String displayName;

    /**
     * The getter and setter keep the field's own spelling, getHeadImgUr and setHeadImgUr.
     */
    private String headImgUr;

    private String ccode;

    /**
     * Kept as an int rather than a boolean; it is 0 until set, and this class gives no meaning to
     * any value.
     */
    private int friend;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getHeadImgUr() {
        return headImgUr;
    }

    public void setHeadImgUr(String headImgUr) {
        this.headImgUr = headImgUr;
    }

    public String getCcode() {
        return ccode;
    }

    public void setCcode(String ccode) {
        this.ccode = ccode;
    }

    public int getFriend() {
        return friend;
    }

    public void setFriend(int friend) {
        this.friend = friend;
    }
}
