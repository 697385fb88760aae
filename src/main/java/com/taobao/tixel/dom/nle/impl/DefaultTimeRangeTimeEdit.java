/*
 * Time edit holding the start and end of a range as floats. It is tagged "time-range" for fastjson
 * and listed on AbstractTimeEdit, so a serialized time edit can be read back as this class.
 */
package com.taobao.tixel.dom.nle.impl;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.taobao.tixel.dom.v1.TimeRangeTimeEdit;

@JSONType(typeName = DefaultTimeRangeTimeEdit.TYPE_NAME, serialzeFeatures = {SerializerFeature.WriteClassName})
public class DefaultTimeRangeTimeEdit extends AbstractTimeEdit implements TimeRangeTimeEdit {

    static final String TYPE_NAME = "time-range";

    private float rangeStart;
    private float rangeEnd;

    @Override
    public float getRangeStart() {
        return rangeStart;
    }

    @Override
    public float getRangeEnd() {
        return rangeEnd;
    }

    // Start and end are set independently and stored unchanged.
    @Override
    public void setRangeStart(float start) {
        this.rangeStart = start;
    }

    @Override
    public void setRangeEnd(float end) {

        this.rangeEnd = end;
    }

    @Override
    public void setType(final String type) {

    }
}
