/*
 * A face-shaper track that keeps one float per attribute key, at the array index equal to the key.
 */
package com.taobao.tixel.dom.nle.impl;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.taobao.tixel.dom.v1.FaceShaperTrack;

import java.util.Arrays;

/**
 * JSON subtype "face-shaper". Attribute values are kept by key in an array that grows as keys are set;
 * an unset key reads 0.
 */
@JSONType(typeName = DefaultFaceShaperTrack.TYPE_NAME, serialzeFeatures = {SerializerFeature.WriteClassName})
public class DefaultFaceShaperTrack extends AbstractTrack implements FaceShaperTrack {
    static final String TYPE_NAME = "face-shaper";

    private float[] parameterSet = new float[0];

    @Override
    public float getAttribute(int key) {
        // A negative key passes the length test and throws ArrayIndexOutOfBoundsException.
        return key < parameterSet.length ? parameterSet[key] : 0;
    }

    @Override
    public void setAttribute(int key, float value) {
        // For example, setting key 4 on an empty set grows it to length 5, with keys 0 to 3
        // reading 0. A smaller key never shrinks it.
        if (key >= parameterSet.length) {
            parameterSet = Arrays.copyOf(parameterSet, key + 1);
        }
        parameterSet[key] = value;
    }

    @Override
    public float[] getParameterSet() {
        return parameterSet;
    }

    // Stores the array itself; null becomes empty.
    public void setParameterSet(float[] parameterSet) {
        this.parameterSet = null == parameterSet ? new float[0] : parameterSet;
    }

    @Override
    public DefaultFaceShaperTrack cloneNode() {
        DefaultFaceShaperTrack track = (DefaultFaceShaperTrack) super.cloneNode();
        // Gives the copy its own array, so setAttribute on one track leaves the other as it was.
        track.parameterSet = parameterSet.clone();
        return track;
    }
}
