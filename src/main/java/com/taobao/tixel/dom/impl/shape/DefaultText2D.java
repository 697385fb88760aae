/*
 * Text shape holding the text content plus its font and layout settings. These are filled either
 * by fastjson through the named setters or by indexed calls: float index 24 sets the font size,
 * integer index 22 the weight, and object indexes 5, 26 and 23 the content, font families and
 * alignment. Any other index is handed to AbstractShape. Every path that assigns the font family
 * turns null into a shared empty array, so getFontFamily never returns null. The copy constructor
 * shares the font family array with its source instead of cloning it.
 */
package com.taobao.tixel.dom.impl.shape;

import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.taobao.tixel.dom.nle.impl.canvas.AbstractShape;
import com.taobao.tixel.dom.shape.Text2D;
import com.taobao.tixel.dom.text.FontStyle;
import com.taobao.tixel.dom.text.TextTransform;

@JSONType(
   typeName = DefaultText2D.TYPE,
   serialzeFeatures = {SerializerFeature.WriteClassName}
)
public class DefaultText2D extends AbstractShape implements Text2D {

    public static final String TYPE = "text";

    // A zero-length array has no elements to change, so every instance can share this one in place
    // of null.
    private static final String[] EMPTY_STRING_ARRAY = new String[0];

    private Paint.Align textAlign;

    // Defaults to 400 and is changed by setFontWeight or integer index 22.
    private int fontWeight;

    private String[] fontFamily;

    private FontStyle fontStyle;

    private float fontSize;

    private boolean editable;

    private TextTransform textTransform;

    // No default is given, so the content stays null until set; its setter has no JSONField
    // annotation, so fastjson maps it by bean name.
    private String textContent;

    public DefaultText2D() {
        // Passes 2 to AbstractShape, then sets the defaults: weight 400, no font families, normal
        // style, centered alignment and no transform. The font size starts at 0 and editable
        // starts false.
        super(2);
        this.fontWeight = 400;
        this.fontFamily = EMPTY_STRING_ARRAY;
        this.fontStyle = FontStyle.normal;
        this.textAlign = Paint.Align.CENTER;
        this.textTransform = TextTransform.NONE;
    }

    @Override
    public boolean editable() {
        return this.editable;
    }

    @Override
    public final String[] getFontFamily() {
        return this.fontFamily;
    }

    @Override
    public float getFontSize() {
        return this.fontSize;
    }

    @Override
    public FontStyle getFontStyle() {
        return this.fontStyle;
    }

    @Override
    public final int getFontWeight() {
        return this.fontWeight;
    }

    @Override
    @NonNull
    public final Paint.Align getTextAlign() {
        return this.textAlign;
    }

    @Override
    public final String getTextContent() {
        return this.textContent;
    }

    @NonNull
    public TextTransform getTextTransform() {
        return this.textTransform;
    }

    @Override
    public boolean setFloatProperty(final int index, final float property) {
        switch (index) {
            case 24: {
                this.fontSize = property;
                return true;
            }
        }
        return super.setFloatProperty(index, property);
    }

    @Override
    public boolean setIntegerProperty(final int index, final int property) {
        // The weight is stored as given, so any int, including 0 or a negative value, is kept.
        if (22 == index) {
            this.fontWeight = property;
            return true;
        }
        return super.setIntegerProperty(index, property);
    }

    @Override
    public boolean setObjectProperty(int index, @Nullable Object value) {
        switch (index) {
            case 5: {
                this.textContent = (String)value;
                return true;
            }
            case 26: {
                this.fontFamily = null != value ? (String[])value : EMPTY_STRING_ARRAY;
                return true;
            }
            case 23: {
                this.textAlign = (Paint.Align)value;
                return true;
            }
        }
        return super.setObjectProperty(index, value);
    }

    @JSONField(name = "fontFamily")
    public void setFontFamily(@Nullable final String[] fontFamily) {
        // Null is swapped for the shared empty array so the field stays non-null.
        this.fontFamily = null != fontFamily ? fontFamily : EMPTY_STRING_ARRAY;
    }

    @JSONField(name = "fontSize")
    public void setFontSize(final float fontSize) {
        this.fontSize = fontSize;
    }

    @JSONField(name = "fontStyle")
    public void setFontStyle(@NonNull final FontStyle fontStyle) {
        this.fontStyle = fontStyle;
    }

    @JSONField(name="fontWeight")
    public final void setFontWeight(final int fontWeight) {
        this.fontWeight = fontWeight;
    }

    @JSONField(name = "editable")
    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    @JSONField(name="textAlign")
    public final void setTextAlign(@NonNull final Paint.Align align) {
        this.textAlign = align;
    }

    public final void setTextContent(final String textContent) {
        this.textContent = textContent;
    }

    @JSONField(name = "textTransform")
    public void setTextTransform(@NonNull final TextTransform textTransform) {
        this.textTransform = textTransform;
    }

    // Copies field by field after the superclass part. fontFamily ends up as the same array object
    // as in the source, so changing its elements through one instance shows in the other.
    public DefaultText2D(final DefaultText2D that) {
        super(that);
        this.textContent = that.textContent;
        this.fontWeight = that.fontWeight;
        this.fontSize = that.fontSize;
        this.fontFamily = that.fontFamily;
        this.fontStyle = that.fontStyle;
        this.editable = that.editable;
        this.textAlign = that.textAlign;
        this.textTransform = that.textTransform;
    }
}
