/*
 * A paint made of a single colour int, read and written by fastjson under the "color" key through
 * the paired getter and setter, with the class tag added to its output.
 */
package com.taobao.tixel.dom.nle.impl.canvas;

import android.support.annotation.ColorInt;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.taobao.tixel.dom.graphics.SolidColor;

/**
 * One packed ARGB colour, tagged "solidColor".
 */
@JSONType(typeName = DefaultSolidColor.TYPE_NAME, serialzeFeatures = SerializerFeature.WriteClassName)
public class DefaultSolidColor extends AbstractPaint2D implements SolidColor {
    static final String TYPE_NAME = "solidColor";

    private int color;

    /**
     * Leaves the colour at 0 until setColor runs, as when fastjson creates an empty instance and
     * then fills it.
     */
    public DefaultSolidColor() {
    }

    public DefaultSolidColor(@ColorInt int color) {
        this.color = color;
    }

    @JSONField(name = "color")
    @ColorInt
    @Override
    public int getColor() {
        return color;
    }

    @JSONField(name = "color")
    public void setColor(@ColorInt int color) {
        this.color = color;
    }
}
