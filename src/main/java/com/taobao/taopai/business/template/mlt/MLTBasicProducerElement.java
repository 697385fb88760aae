/*
 * Leaf producer that points at one media resource, with a media type and an in-to-out time range.
 */
package com.taobao.taopai.business.template.mlt;

import android.support.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONType;

@JSONType(typeName="producer")
public class MLTBasicProducerElement extends MLTProducer {

    @Keep
    public static class Property {
        public MLTMediaType type;
        public String resource;
    }

    public float in=0;
    public float out=0;
    public Property property;

    /**
     * Example: in 1.5 and out 4 give 2.5; a range copied from MLTProducerUnion's infinite defaults
     * gives positive infinity.
     */
    public float getDuration() { return out - in; }
    public MLTMediaType getMediaType() {
        return property != null && property.type != null
                ? property.type : MLTMediaType.unknown;
    }
    public String getResource() { return property != null ? property.resource : null; }

    @Override public void accept(MLTProducerVisitor visitor) {
        visitor.visit(this);
    }
}
