/*
 * Serializable value, colour and icon strings that fastjson maps to the upper-case JSON keys
 * VALUE, COLOR and ICON; it can be built empty or from all three values.
 */
package com.taobao.message.datasdk.facade.message.newmsgbody.imba;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class OfficialTextCardRemarkItem implements Serializable{
    private static final long serialVersionUID = 1L;
    /**
     * The upper-case annotation name is the JSON key, so JSON with a lower-case "value" key would
     * not fill this field.
     */
    @JSONField(name = "VALUE")
    public String value;
    @JSONField(name = "COLOR")
    public String color;
    @JSONField(name = "ICON")
    public String icon;
    public OfficialTextCardRemarkItem(){}    
    public OfficialTextCardRemarkItem(String value, String color, String icon) {
        this.value = value;
        this.color = color;
        this.icon = icon;
    }
}
