/*
 * Circle element selected by JSON type "circle", with a radius; accept calls the visitor's circle
 * overload.
 */
package com.taobao.taopai.scene.drawing;

import com.alibaba.fastjson.annotation.JSONType;

@JSONType(typeName = "circle")
public class CircleElement extends Drawing
{
    public float radius;

    @Override
    public <R> R accept(DrawingVisitor<R> visitor) {
        return visitor.visit(this);
    }
}
