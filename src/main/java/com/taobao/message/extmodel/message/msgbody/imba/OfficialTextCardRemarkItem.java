/*
 * Serializable remark item whose three fields map to the upper-case JSON keys VALUE, COLOR and
 * ICON through fastjson annotations.
 */
package com.taobao.message.extmodel.message.msgbody.imba;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * Desc: 自定义服务消息对象
 */
public class OfficialTextCardRemarkItem implements Serializable {
    private static final long serialVersionUID = 1L;
    @JSONField(name = "VALUE")
    public String value;
    @JSONField(name = "COLOR")
    public String color;
    @JSONField(name = "ICON")
    public String icon;

    /**
     * No-argument constructor, so fastjson can create the object before it fills the annotated
     * fields.
     */
    public OfficialTextCardRemarkItem(){}

    public OfficialTextCardRemarkItem(String val,String color,String icon){
        this.value = val;
        this.color = color;
        this.icon = icon;
    }

}
