/*
 * Groups child drawings under JSON type "container"; accept hands the container itself to the
 * visitor, which decides how to reach the children.
 */
package com.taobao.taopai.scene.drawing;

import com.alibaba.fastjson.annotation.JSONType;

@JSONType(typeName = "container")
public class ContainerElement extends Drawing
{
    public Drawing[] children;

    @Override
    public <R> R accept(DrawingVisitor<R> visitor) {
        return visitor.visit(this);
    }
}
