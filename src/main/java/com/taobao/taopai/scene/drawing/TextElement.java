/*
 * Text element for JSON type "text", holding the string, its size and a Paint.Align. align and
 * text are annotated non-null, so text entries must supply both to meet that contract.
 */
package com.taobao.taopai.scene.drawing;

import android.graphics.Paint;
import android.support.annotation.NonNull;

import com.alibaba.fastjson.annotation.JSONType;

@JSONType(typeName = "text")
public class TextElement extends Drawing
{
    @NonNull
    public Paint.Align align;

    public float textSize;

    @NonNull
    public String text;

    @Override
    public <R> R accept(DrawingVisitor<R> visitor) {
        return visitor.visit(this);
    }
}
