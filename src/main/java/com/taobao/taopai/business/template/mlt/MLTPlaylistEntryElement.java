/*
 * Producer of type "entry" that only refers to another producer, held in producer.
 */
package com.taobao.taopai.business.template.mlt;

import com.alibaba.fastjson.annotation.JSONType;

@JSONType(typeName = "entry")
public class MLTPlaylistEntryElement extends MLTProducer {
    public MLTProducer producer;

    @Override public void accept(MLTProducerVisitor visitor) { visitor.visit(this); }
}
