/*
 * Generic holder for the three data parts of a menu event message. fastjson writes them as
 * typeData, formatData and layoutData, and OfficialMenuEventBuilder fills them with Serializable
 * values.
 */
package com.taobao.message.official.event;

import android.support.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

@Keep
public class OfficialMenuEventBody<TYPE, FORMAT, LAYOUT> implements Serializable {
    private static final long serialVersionUID = 1L;

    @JSONField(name = "typeData")
    public TYPE   type;
    @JSONField(name = "formatData")
    public FORMAT format;
    @JSONField(name = "layoutData")
    public LAYOUT layout;

    @Override
    public String toString() {
        return "Body{" +
                "type=" + type +
                ", format=" + format +
                ", layout=" + layout +
                '}';
    }
}
