/*
 * Defines a drawing that holds other drawings as child nodes, serialized through fastjson as a
 * "childNodes" array under the type name "group".
 */
package com.taobao.tixel.dom.impl.graphics;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.taobao.tixel.dom.Node;
import com.taobao.tixel.dom.graphics.DrawingGroup2D;

import java.util.ArrayList;

@JSONType(typeName = DefaultDrawingGroup2D.TYPE_NAME, serialzeFeatures = { SerializerFeature.WriteClassName })
public class DefaultDrawingGroup2D
        extends AbstractDrawing2D
        implements DrawingGroup2D {

    static final String TYPE_NAME = "group";

    public DefaultDrawingGroup2D() {
        super(1);
    }

    public DefaultDrawingGroup2D(DefaultDrawingGroup2D other) {
        super(other);
    }

    @JSONField(name = "childNodes")
    public AbstractDrawing2D[] getChildNodeArray() {
        ArrayList<AbstractDrawing2D> shapes = new ArrayList<>();
        // Each child is cast to AbstractDrawing2D, so a child node of any other type throws
        // ClassCastException.
        for (Node node : getChildNodes()) {
            shapes.add((AbstractDrawing2D) node);
        }
        return shapes.toArray(new AbstractDrawing2D[0]);
    }

    @JSONField(name = "childNodes")
    public void setChildNodeArray(AbstractDrawing2D[] children) {
        // Children are passed to appendChild in array order; a null array throws
        // NullPointerException.
        for (AbstractDrawing2D node : children) {
            this.appendChild(node);
        }
    }
}
