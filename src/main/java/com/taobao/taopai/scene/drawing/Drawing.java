/*
 * Abstract base of the drawing elements, deserialized polymorphically by fastjson: the "type" key
 * picks the subclass listed in seeAlso whose typeName matches. Each subclass implements accept by
 * calling the DrawingVisitor overload for its own type.
 */
package com.taobao.taopai.scene.drawing;

import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;

import com.alibaba.fastjson.annotation.JSONType;

@JSONType(
    seeAlso = {
        LineElement.class,
        CircleElement.class,
        ContainerElement.class,
        RectangleElement.class,
        TextElement.class,
        },
    typeKey = "type")
public abstract class Drawing
{
    public float positionX;

    public float positionY;

    // Rotation defaults to none and alpha to full opacity when the JSON omits them.
    public float rotation = 0;

    @ColorInt
    public int color;

    public float alpha = 1.0f;

    @Nullable
    public Animation[] animations;

    public Drawing parent;

    public abstract <R> R accept(DrawingVisitor<R> visitor);
}
