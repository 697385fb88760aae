/*
 * Holds one trace log entry as fastjson decodes it, with each field bound by JSONField to the JSON
 * key of the same name. The bridge reads its getters to build a TraceLogger call. Within a batch,
 * type decides whether an entry is logged as an event or an operation. Keys missing from the JSON
 * leave fields at Java defaults: null for strings and 0 for eventTime and eventType.
 */
package com.taobao.android.performances.eventlog.impl;

import android.support.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Keep keeps the class and its members through code shrinking, which fastjson's reflective binding
 * relies on.
 */
@Keep
public class TraceEventParam {

    @JSONField(name = "cntID")
    private String cntID; //操作流id
    @JSONField(name = "refID")
    private String refID; //引用

    /**
     * Parsed from JSON, but the bridge always passes 0 as the event type to the logger instead of
     * this value.
     */
    @JSONField(name = "eventType")
    private int eventType;

    @JSONField(name = "module")
    private String module; //模块id，一级分类

    @JSONField(name = "tag")
    private String tag; //tag，二级细分类目

    /**
     * Whatever number the JSON supplies is passed on unchanged; no unit conversion happens
     * anywhere in this path.
     */
    @JSONField(name = "eventTime")
    private long eventTime; //事件发生的时间

    @JSONField(name = "eventName")
    private String eventName; //事件名称

    @JSONField(name = "eventCode")
    private String eventCode; //日志编码

    @JSONField(name = "codeMsg")
    private String codeMsg; //内容描述

    @JSONField(name = "ext")
    private String ext; //扩展字段

    /**
     * The bridge compares this exactly with "event" or "operation", so case and spelling must
     * match.
     */
    @JSONField(name = "type")
    private String type; //日志类型

    public static TraceEventParam DEFAULT_EVENT_PARAM = new TraceEventParam();

    public String getCntID() {
        return cntID;
    }

    public void setCntID(String cntID) {
        this.cntID = cntID;
    }

    public String getRefID() {
        return refID;
    }

    public void setRefID(String refID) {
        this.refID = refID;
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public long getEventTime() {
        return eventTime;
    }

    public void setEventTime(long eventTime) {
        this.eventTime = eventTime;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getEventCode() {
        return eventCode;
    }

    public void setEventCode(String eventCode) {
        this.eventCode = eventCode;
    }

    public String getCodeMsg() {
        return codeMsg;
    }

    public void setCodeMsg(String codeMsg) {
        this.codeMsg = codeMsg;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Leaves out eventType and type, and uses the same "label: value; " layout as the message
     * TraceLogger builds.
     */
    @Override
    public String toString() {
        return "cntID: " + cntID +"; " +
                "refID: " + refID + "; " +
                "module: " + module + "; " +
                "tag: " + tag + "; " +
                "eventTime: " + eventTime + "; " +
                "eventName: "+ eventName + "; " +
                "eventCode: " + eventCode + "; " +
                "codeMsg: " + codeMsg + "; " +
                "ext: " + ext + "; ";
    }
}
