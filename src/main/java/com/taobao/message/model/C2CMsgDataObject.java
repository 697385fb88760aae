/*
 * Holds the card's fields as plain Strings, each set by its own setter. No setter checks or
 * converts its value, so null and empty strings are stored as given. time is kept as text and not
 * parsed here. The class is Serializable and every field is a String, so the whole object can go
 * through Java serialization.
 */
package com.taobao.message.model;

import java.io.Serializable;

/**
 * A card message between users, as its JSON body carries it (MsgCenterUtils.parseStr2CCMsg).
 */
public class C2CMsgDataObject implements Serializable {
    private String iconUrl;
    private String title;
    private String content;
    private String contentHighlight;
    private String time;
    private String appId;
    private String appName;
    private String mainPic;
    private String mainDesc;
    private String subDesc;
    private String subPic;

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContentHighlight(String contentHighlight) {
        this.contentHighlight = contentHighlight;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setMainPic(String mainPic) {
        this.mainPic = mainPic;
    }

    public void setMainDesc(String mainDesc) {
        this.mainDesc = mainDesc;
    }

    public void setSubDesc(String subDesc) {
        this.subDesc = subDesc;
    }

    public void setSubPic(String subPic) {
        this.subPic = subPic;
    }
}
