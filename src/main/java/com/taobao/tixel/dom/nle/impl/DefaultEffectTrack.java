/*
 * Track carrying a single integer effect value. It serializes under the type name "effect" with
 * WriteClassName, so the written JSON carries a type tag for this class.
 */
package com.taobao.tixel.dom.nle.impl;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.taobao.tixel.dom.v1.EffectTrack;

@JSONType(typeName = DefaultEffectTrack.TYPE_NAME, serialzeFeatures = {SerializerFeature.WriteClassName})
public class DefaultEffectTrack extends AbstractTrack implements EffectTrack {
    static final String TYPE_NAME = "effect";

    // Stays 0 until setEffect is called.
    private int effect;

    @Override
    public int getEffect() {
        return effect;
    }

    @Override
    public void setEffect(int effect) {
        this.effect = effect;
    }
}
