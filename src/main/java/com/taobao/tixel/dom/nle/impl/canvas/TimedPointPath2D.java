/*
 * Path built from a float array of timed points. fastjson writes it with the class name
 * "timePointPath" and rebuilds it through the annotated constructor from the "timedPointArray"
 * field. The array is exposed both by its getter and by property id 256.
 */
package com.taobao.tixel.dom.nle.impl.canvas;

import com.alibaba.fastjson.annotation.JSONCreator;
import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.taobao.tixel.dom.v1.canvas.Path2D;

@JSONType(typeName = TimedPointPath2D.TYPE_NAME, serialzeFeatures = SerializerFeature.WriteClassName)
public class TimedPointPath2D extends AbstractPath implements Path2D {

    static final String TYPE_NAME = "timePointPath";

    private final float[] points;

    /**
     * Keeps the caller's array reference, so later changes to that array show in this path.
     */
    @JSONCreator
    public TimedPointPath2D(@JSONField(name = "timedPointArray") float[] points) {
        this.points = points;
    }

    /**
     * Id 256 returns the raw array through an unchecked cast to T; other ids go to AbstractPath,
     * which returns null.
     */
    @Override
    public <T> T getObjectProperty(int property) {
        switch (property) {
            // timed point array
            case 256: {
                return (T) this.points;
            }
            default: {
                return super.getObjectProperty(property);
            }
        }
    }

    public float[] getTimedPointArray() {
        return points;
    }
}
