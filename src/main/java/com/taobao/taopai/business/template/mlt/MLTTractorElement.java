/*
 * Producer of type "tractor" that groups child producers in multitrack and searches them by uid.
 */
package com.taobao.taopai.business.template.mlt;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.annotation.JSONType;

@JSONType(typeName="tractor")
public class MLTTractorElement extends MLTProducer {

    @NonNull
    public MLTProducer[] multitrack = MLTProducer.EMPTY_ARRAY;

    public MLTTractorElement() {
        MLTTransition[] transitions = MLTTransition.EMPTY_ARRAY;
    }

    @Override public void accept(MLTProducerVisitor visitor) {
        visitor.visit(this);
    }

    /**
     * Searches this tractor first, then multitrack in order, unlike the document's last-to-first
     * scan.
     */
    @Override public MLTProducer getElementByID(String uid) { return getElementByID(uid, multitrack); }
}
