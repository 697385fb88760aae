/*
 * Circle shape that adds only a radius to the state AbstractShape keeps. For fastjson output it
 * writes the type name "circle" through WriteClassName.
 */
package com.taobao.tixel.dom.impl.shape;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.taobao.tixel.dom.nle.impl.canvas.AbstractShape;
import com.taobao.tixel.dom.shape.Circle2D;

@JSONType(
   typeName = DefaultCircle2D.TYPE,
   serialzeFeatures = {SerializerFeature.WriteClassName}
)
public class DefaultCircle2D extends AbstractShape implements Circle2D {

    static final String TYPE = "circle";

    private float radius;

    // Passes 5 to the AbstractShape constructor; the radius stays 0 until setRadius runs.
    public DefaultCircle2D() {
        super(5);
    }

    @Override
    public final float getRadius() {
        return this.radius;
    }

    @JSONField(name="radius")
    public final void setRadius(final float radius) {
        this.radius = radius;
    }

    // Copy constructor: AbstractShape copies its own part first, then the radius is copied.
    public DefaultCircle2D(final DefaultCircle2D that) {
        super(that);
        this.radius = that.radius;
    }
}
