/*
 * Holds one animation track decoded from JSON: a key, an array of times, an array of values, and a
 * timing function.
 */
package com.taobao.tixel.content.drawing;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.tixel.dom.animation.LinearTimingFunction;
import com.taobao.tixel.dom.animation.TimingFunction;

import java.io.Serializable;

public class Animation implements Serializable {
    @NonNull
    @JSONField(name = "key")
    public String key;

    @NonNull
    @JSONField(name = "time")
    public float[] time;

    @NonNull
    @JSONField(name = "value")
    public float[] value;

    /**
     * Stays linear when the JSON has no "type" field, because the setter below is the one bound to
     * that field.
     */
    private TimingFunction timingFunction = LinearTimingFunction.LINEAR;

    @NonNull
    public TimingFunction getTimingFunction() {
        return timingFunction;
    }

    @JSONField(name = "type")
    public void setTimingFunction(@NonNull TimingFunction timingFunction) {
        this.timingFunction = timingFunction;
    }
}
