/*
 * Rectangle shape that adds a corner radius to AbstractShape state and writes the type name "rect"
 * into fastjson output.
 */
package com.taobao.tixel.dom.impl.shape;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.taobao.tixel.dom.nle.impl.canvas.AbstractShape;
import com.taobao.tixel.dom.shape.Rectangle2D;

@JSONType(
   typeName = DefaultRectangle2D.TYPE,
   serialzeFeatures = {SerializerFeature.WriteClassName}
)
public class DefaultRectangle2D extends AbstractShape implements Rectangle2D {

    static final String TYPE = "rect";

    // Has no JSONField annotation, so fastjson maps it by the bean names of its getter and setter.
    private float cornerRadius;

    public DefaultRectangle2D() {
        // Passes 4 to the AbstractShape constructor; the corner radius starts at 0.
        super(4);
    }

    public float getCornerRadius() {
        return this.cornerRadius;
    }

    public void setCornerRadius(final float cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    // Copy constructor: superclass state first, then the corner radius.
    public DefaultRectangle2D(final DefaultRectangle2D that) {
        super(that);
        this.cornerRadius = that.cornerRadius;
    }
}
