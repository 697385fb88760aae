/*
 * Serializable holder of four public strings (color, bgNormalColor, value, actionUrl), with
 * serialVersionUID pinned at 1.
 */
package com.taobao.message.datasdk.facade.message.newmsgbody.imba;

import java.io.Serializable;

public class OfficialJumpBtn implements Serializable{
    private static final long serialVersionUID = 1L;
    public String color;
    public String bgNormalColor;
    public String value;
    public String actionUrl;
}
