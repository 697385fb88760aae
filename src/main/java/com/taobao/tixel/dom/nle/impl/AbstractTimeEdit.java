/*
 * Serializable time-edit base whose JSON type key is "type"; fastjson is pointed at
 * DefaultTimeRangeTimeEdit as a known subclass.
 */
package com.taobao.tixel.dom.nle.impl;

import com.alibaba.fastjson.annotation.JSONType;
import com.taobao.tixel.dom.v1.TimeEdit;

import java.io.Serializable;

@JSONType(typeKey = AbstractTimeEdit.TYPE_KEY, seeAlso = {DefaultTimeRangeTimeEdit.class})
public abstract class AbstractTimeEdit implements Serializable, TimeEdit {
    static final String TYPE_KEY = "type";

    protected abstract void setType(final String type);
}
