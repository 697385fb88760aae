/*
 * Rectangle element for JSON type "rect", with a width and height; accept calls the visitor's
 * rectangle overload.
 */
package com.taobao.taopai.scene.drawing;

import com.alibaba.fastjson.annotation.JSONType;

@JSONType(typeName = "rect")
public class RectangleElement extends Drawing
{
    public float rectWidth;

    public float rectHeight;

    @Override
    public <R> R accept(DrawingVisitor<R> visitor) {
        return visitor.visit(this);
    }
}
