/*
 * Cursor mapped by fastjson from the JSON keys begin, end and isComplete, each bound explicitly by
 * @JSONField. @Keep keeps the class under code shrinking, and toString prints all three fields.
 */
package com.taobao.message.ripple.base.procotol.model;

import android.support.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

@Keep
public class SyncRebaseCursorModel {
    @JSONField(name = "isComplete")
    public boolean isComplete;

    @JSONField(name = "begin")
    public long begin;

    @JSONField(name = "end")
    public long end;

    @Override
    public String toString() {
        return "SyncRebaseCursorModel{" +
                "begin=" + begin +
                ", end=" + end +
                ", isComplete=" + isComplete +
                '}';
    }
}
