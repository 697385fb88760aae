/*
 * Line element for JSON type "line", holding start coordinates and an end x; accept calls the
 * visitor's line overload.
 */
package com.taobao.taopai.scene.drawing;

import com.alibaba.fastjson.annotation.JSONType;

@JSONType(typeName = "line")
public class LineElement extends Drawing
{
    public float startX;

    public float startY;

    public float endX;

    @Override
    public <R> R accept(DrawingVisitor<R> visitor) {
        return visitor.visit(this);
    }
}
