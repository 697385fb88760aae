package com.taobao.tao.msgcenter.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * The add-friend guide banner: whom it is about (user id, the name they shared under, their picture), the
 * name to add them under, its text and button title, and whether they are a friend already.
 */
public class ComTaobaoMtopRedbullGetbannerinfoResponseData implements IMTOPDataObject {
    private String userId;
    private String fromName;
    private String myName;
    private boolean isFriend;
    private String text;
    private String picUrl;
    private String buttonTitle;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFromName() {
        return fromName;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public String getMyName() {
        return myName;
    }

    public void setMyName(String myName) {
        this.myName = myName;
    }

    public boolean getIsFriend() {
        return isFriend;
    }

    public void setIsFriend(boolean isFriend) {
        this.isFriend = isFriend;
    }

    public String getText() {
        return text;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getButtonTitle() {
        return buttonTitle;
    }
}
