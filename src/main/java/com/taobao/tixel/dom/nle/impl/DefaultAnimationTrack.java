/*
 * A track that names an animation template by uri and holds its parameter values in a fixed-size
 * array. The caller sizes the array with setParameterCount before setting values by index, because
 * getParameter and setParameter never grow it.
 */
package com.taobao.tixel.dom.nle.impl;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.taobao.tixel.dom.nle.AnimationTrack;

import java.util.Arrays;

/**
 * JSON subtype "animation": a template uri and the values of its parameters by index.
 */
@JSONType(typeName = DefaultAnimationTrack.TYPE_NAME, serialzeFeatures = {SerializerFeature.WriteClassName})
public class DefaultAnimationTrack extends AbstractTrack implements AnimationTrack {
    static final String TYPE_NAME = "animation";

    private String sourceUri;
    // Starts empty, so a setParameter call before setParameterCount throws
    // ArrayIndexOutOfBoundsException.
    private Object[] parameters = new Object[0];

    @Override
    public String getSourceUri() {
        return sourceUri;
    }

    @Override
    public void setSourceUri(String uri) {
        this.sourceUri = uri;
    }

    // Arrays.copyOf truncates or pads with null: a count of 2 on three values keeps the first two,
    // and a count of 5 adds two nulls. A negative count throws NegativeArraySizeException.
    @Override
    public void setParameterCount(int count) {
        parameters = Arrays.copyOf(parameters, count);
    }

    @Override
    public Object getParameter(int index) {
        return parameters[index];
    }

    @Override
    public void setParameter(int index, Object value) {
        parameters[index] = value;
    }

    @Override
    public void setParameter(int index, String value) {
        parameters[index] = value;
    }

    @Override
    public Object[] getParameters() {
        return parameters;
    }

    // Stores the given array itself; null becomes an empty array.
    public void setParameters(Object[] parameters) {
        this.parameters = null == parameters ? new Object[0] : parameters;
    }

    @Override
    public DefaultAnimationTrack cloneNode() {
        DefaultAnimationTrack track = (DefaultAnimationTrack) super.cloneNode();
        // Only the array is copied, so the two tracks share the parameter objects but not the
        // slots.
        track.parameters = parameters.clone();
        return track;
    }
}
