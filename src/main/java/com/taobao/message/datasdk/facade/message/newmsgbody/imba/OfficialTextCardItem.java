/*
 * Serializable pair of public strings, a colour and a value, with serialVersionUID pinned at 1.
 */
package com.taobao.message.datasdk.facade.message.newmsgbody.imba;

import java.io.Serializable;

public class OfficialTextCardItem implements Serializable{
    private static final long serialVersionUID = 1L;
    public String color;
    public String value;
}
