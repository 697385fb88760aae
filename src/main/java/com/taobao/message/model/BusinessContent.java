/*
 * Serializable card content for a user, holding avatar, nickname, source, description, action URL
 * and background image.
 */
package com.taobao.message.model;

import android.support.annotation.Nullable;

import java.io.Serializable;

public class BusinessContent implements Serializable{
    private static final long serialVersionUID = 1L;
    public  long     userId;
    public  String   headUrl;
    public  String   from;//来自
    public  String   fromIcon;//来自icon
    public  String   nick;
    public  String   desc;//描述
    @Nullable
    public  String   actionUrl;//跳转url
    public  String   bgImg;//卡片背景图片
    /**
     * Sets only the id, avatar URL and nick; the other text fields stay null until assigned.
     */
    public BusinessContent(long userId, String headUrl, String nick) {
        this.userId = userId;
        this.headUrl = headUrl;
        this.nick = nick;
    }
}
