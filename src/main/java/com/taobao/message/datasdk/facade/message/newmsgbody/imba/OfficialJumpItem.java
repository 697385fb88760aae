/*
 * Serializable holder of three public strings (value, color, actionUrl), with serialVersionUID
 * pinned at 1.
 */
package com.taobao.message.datasdk.facade.message.newmsgbody.imba;

import java.io.Serializable;

public class OfficialJumpItem implements Serializable{
    private static final long serialVersionUID = 1L;
    public String value;
    public String color;
    public String actionUrl;
}
