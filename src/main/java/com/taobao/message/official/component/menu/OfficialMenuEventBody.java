/*
 * Generic serializable holder for a menu event with three payloads whose types the caller chooses.
 * fastjson maps them to the JSON keys typeData, formatData and layoutData rather than to the field
 * names.
 */
package com.taobao.message.official.component.menu;

import android.support.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

@Keep
public class OfficialMenuEventBody<TYPE, FORMAT, LAYOUT> implements Serializable{

    private static final long serialVersionUID = 1L;

    @JSONField(name = "typeData")
    public TYPE type;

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
