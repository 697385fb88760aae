/*
 * Base class for message bodies whose only state is a protected ext map, which subclasses can read
 * and replace directly as well as through the accessors.
 */
package com.taobao.message.service.inter.message.model;

import java.io.Serializable;
import java.util.Map;

/**
 * 消息体的基类，各消息类型的消息体继承它；ext 是各类型共有的扩展字段。
 */
public class BaseMsgBody implements Serializable {

    protected Map<String, Object> ext;

    public Map<String, Object> getExt() {
        return ext;
    }

    public void setExt(Map<String, Object> ext) {
        this.ext = ext;
    }
}
