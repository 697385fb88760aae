/*
 * Producer of type "blank" that holds only a length and no media or children.
 */
package com.taobao.taopai.business.template.mlt;

import com.alibaba.fastjson.annotation.JSONType;

@JSONType(typeName = "blank") public class MLTBlankElement extends MLTProducer {
    public float length;

    @Override public void accept(MLTProducerVisitor visitor) { visitor.visit(this); }
}
