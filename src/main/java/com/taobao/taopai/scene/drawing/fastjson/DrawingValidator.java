/*
 * Checks an array of drawings by visiting each one, descending into container children through the
 * inherited container visit, and throws IllegalArgumentException at the first bad element. Text
 * elements need non-null text and a positive size, and animations need a key and time and value
 * arrays of equal length. Circles and the other element types pass unchecked.
 */
package com.taobao.taopai.scene.drawing.fastjson;

import com.taobao.taopai.scene.drawing.Animation;
import com.taobao.taopai.scene.drawing.CircleElement;
import com.taobao.taopai.scene.drawing.Drawing;
import com.taobao.taopai.scene.drawing.TextElement;
import com.taobao.taopai.scene.drawing.impl.AbstractVisitor;

public class DrawingValidator extends AbstractVisitor<Void, Void>
{
    public void validate(Drawing[] drawings)
    throws IllegalArgumentException
    {
        for ( Drawing drawing : drawings ) {
            drawing.accept(this);
        }
    }

    private void validateAnimation(Animation animation)
    throws IllegalArgumentException
    {
        if ( animation.key == null ) {
            throw new IllegalArgumentException("animation key is null");
        }
        // The compiler reads value[i] for every index of time, so the two lengths must match.
        if ( animation.time.length != animation.value.length ) {
            throw new IllegalArgumentException("key info length mismatch");
        }
    }

    @Override
    public Void visit(TextElement drawing)
    {
        if ( drawing.text == null ) {
            throw new IllegalArgumentException("TextElement: missing text");
        }
        if ( drawing.textSize <= 0 ) {
            throw new IllegalArgumentException("TextElement: fontSize <= 0");
        }
        return null;
    }

    @Override
    public Void visit(Animation animation)
    {
        validateAnimation(animation);
        return null;
    }

    @Override
    public Void visit(CircleElement drawing)
    {
        return null;
    }
}
