/*
 * Shape that wraps an AbstractPath, set either by fastjson through the "path" property or by
 * setObjectProperty at index 3. AbstractShape handles every other index. The path is kept by
 * reference, and fastjson reads and writes it under the same "path" name.
 */
package com.taobao.tixel.dom.impl.shape;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.taobao.tixel.dom.nle.impl.canvas.AbstractPath;
import com.taobao.tixel.dom.nle.impl.canvas.AbstractShape;
import com.taobao.tixel.dom.shape.PathShape2D;

@JSONType(
   typeName = DefaultPathShape2D.TYPE_NAME,
   serialzeFeatures = {SerializerFeature.WriteClassName}
)
public class DefaultPathShape2D extends AbstractShape implements PathShape2D {

    static final String TYPE_NAME = "pathShape";

    private AbstractPath path;

    public DefaultPathShape2D() {
        // Passes 3 to the AbstractShape constructor; the path stays null until one of the setters
        // runs.
        super(3);
    }

    @Override
    public boolean setObjectProperty(int index, Object value) {
        // The value is cast straight to AbstractPath, so an object of any other type throws
        // ClassCastException; null is stored as is.
        if (3 == index) {
            this.path = (AbstractPath)value;
            return true;
        }
        return super.setObjectProperty(index, value);
    }

    @JSONField(name="path")
    public final void setPath(final AbstractPath path) {
        this.path = path;
    }

    @Override
    @JSONField(name="path")
    public AbstractPath getPath() {
        return this.path;
    }
}
