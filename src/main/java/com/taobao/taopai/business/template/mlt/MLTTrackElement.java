/*
 * Producer that wraps one inner producer; accept passes this to the visitor's MLTTrackElement
 * overload, so a visitor needs no instanceof checks to tell producers apart.
 */
package com.taobao.taopai.business.template.mlt;

import android.support.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONType;

@Keep
@JSONType(typeName = "tractor")
public class MLTTrackElement extends MLTProducer {
    public static final String TYPE = "track";

    public MLTProducer producer;

    @Override
    public void accept(MLTProducerVisitor visitor) {
        visitor.visit(this);
    }
}
