/*
 * Serializable sync item mapped by fastjson from the keys syncId, syncNamespace and syncDataType;
 * @Keep keeps it under code shrinking.
 */
package com.taobao.message.ripple.base.procotol.model;

import android.support.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

@Keep
public class SyncRebaseItemModel implements Serializable {
    @JSONField(name = "syncId")
    public long syncId;

    @JSONField(name = "syncNamespace")
    public int syncNamespace;

    @JSONField(name = "syncDataType")
    public String syncDataType;
}
