/*
 * Serializable triple of public strings (color, name, value), with serialVersionUID pinned at 1.
 */
package com.taobao.message.datasdk.facade.message.newmsgbody.imba;

import java.io.Serializable;

public class OfficialTextCardListItem implements Serializable{
    private static final long serialVersionUID = 1L;
    public String color;
    public String name;
    public String value;
}
