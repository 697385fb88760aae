/*
 * Holds the fill paint, stroke paint and stroke width shared by concrete 2D shapes, on top of the
 * drawing state kept by AbstractDrawing2D. Values arrive in two ways. fastjson picks the subclass
 * from the "type" key and calls the named setters. The numbered property setters handle ids 1, 2
 * and 4 here and pass any other id to the superclass. The copy constructor carries all three
 * fields over.
 */
package com.taobao.tixel.dom.nle.impl.canvas;

import android.support.annotation.Nullable;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.annotation.JSONType;
import com.taobao.tixel.dom.impl.graphics.AbstractDrawing2D;
import com.taobao.tixel.dom.impl.shape.DefaultCircle2D;
import com.taobao.tixel.dom.impl.shape.DefaultLine2D;
import com.taobao.tixel.dom.impl.shape.DefaultPathShape2D;
import com.taobao.tixel.dom.impl.shape.DefaultRectangle2D;
import com.taobao.tixel.dom.impl.shape.DefaultText2D;
import com.taobao.tixel.dom.v1.canvas.Shape2D;

@JSONType(
    typeKey = AbstractPath.TYPE_KEY,
    seeAlso = {
        DefaultRectangle2D.class,
        DefaultCircle2D.class,
        DefaultText2D.class,
        DefaultLine2D.class,
        DefaultPathShape2D.class,
    })
public abstract class AbstractShape extends AbstractDrawing2D implements Shape2D {
    // May be null, since both setFillPaint and property 2 accept null.
    private AbstractPaint2D fillPaint;
    private AbstractPaint2D strokePaint;
    private float strokeWidth;

    protected AbstractShape(int category) {
        super(category);
    }

    @JSONField(name = "strokeWidth")
    @Override
    public float getStrokeWidth() {
        return this.strokeWidth;
    }

    @JSONField(name = "fillPaint")
    public void setFillPaint(@Nullable AbstractPaint2D fillPaint) {
        this.fillPaint = fillPaint;
    }

    // Id 4 stores the stroke width and reports true; every other id falls through to the
    // superclass, whose answer is returned.
    @Override
    public boolean setFloatProperty(int property, float value) {
        switch (property) {
            // stroke width
            case 4:
                this.strokeWidth = value;
                return true;
            default:
                return super.setFloatProperty(property, value);
        }
    }

    @Override
    public boolean setObjectProperty(int property, @Nullable Object paint) {
        switch (property) {
            // stroke paint
            case 1:
                this.strokePaint = (AbstractPaint2D) paint;
                break;
            // fill paint
            case 2:
                this.fillPaint = (AbstractPaint2D) paint;
                break;
            default:
                return super.setObjectProperty(property, paint);
        }
        return true;
    }

    @JSONField(name = "strokePaint")
    public void setStrokePaint(@Nullable AbstractPaint2D strokePaint) {
        this.strokePaint = strokePaint;
    }

    @JSONField(name = "strokeWidth")
    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    // Copies the paint references, not the paints, so the copy and other share the same paint
    // objects.
    protected AbstractShape(AbstractShape other) {
        super(other);
        this.fillPaint = other.fillPaint;
        this.strokePaint = other.strokePaint;
        this.strokeWidth = other.strokeWidth;
    }

    @JSONField(name = "fillPaint")
    @Override
    public AbstractPaint2D getFillPaint() {
        return this.fillPaint;
    }

    @JSONField(name = "strokePaint")
    @Override
    public AbstractPaint2D getStrokePaint() {
        return this.strokePaint;
    }

}
