/*
 * Serializable jump button for a text function card: label text, text color, normal background
 * color and an action URL.
 */
package com.taobao.message.extmodel.message.msgbody.imba;

import java.io.Serializable;

/**
 * Desc: 自定义服务消息,跳转按钮
 */

public class OfficialJumpBtn implements Serializable {

    private static final long serialVersionUID = 1L;

    public String value;
    public String color;
    public String bgNormalColor;
    public String actionUrl;

}
