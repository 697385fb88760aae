/*
 * An ImageSpan that draws its drawable as a background box and draws the span's own text centered
 * on it. getSize sets the drawable bounds: fixed width and height when given, otherwise the text
 * size plus padding and twice borderWidth. It then adds both margins to the advance. draw reads
 * those bounds, so it depends on getSize having run first, which text layout does while measuring.
 * draw shifts by marginLeft, centers the box vertically (less the line spacing for multi-line
 * text), then draws the text with an optional color and bold face.
 */
package com.taobao.tao.flexbox.layoutmanager.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import com.taobao.tao.flexbox.layoutmanager.resolver.TextViewResolver;

/**
 * 带背景的文字Span
 */
public class BackgroundSpan extends ImageSpan {
    /**
     * May be null; it is used only for the line count and line spacing.
     */
    private TextViewResolver resolver;
    private int color;
    private int paddingTop;
    private int paddingBottom;
    private int paddingLeft;
    private int paddingRight;
    /**
     * A width or height of 0 means that size is derived from the text in getSize.
     */
    private int width = 0;
    private int height = 0;
    private int marginLeft;
    private int marginRight;
    /**
     * Counted on both sides, so it adds 2 * borderWidth to each derived size.
     */
    private int borderWidth;
    private boolean bold = false;

    public BackgroundSpan(TextViewResolver resolver, Drawable b, int verticalAlignment) {
        super(b, verticalAlignment);
        this.resolver = resolver;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setPaddingTop(int paddingTop) {
        this.paddingTop = paddingTop;
    }

    public void setPaddingBottom(int paddingBottom) {
        this.paddingBottom = paddingBottom;
    }

    public void setPaddingLeft(int paddingLeft) {
        this.paddingLeft = paddingLeft;
    }

    public void setPaddingRight(int paddingRight) {
        this.paddingRight = paddingRight;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setMarginLeft(int marginLeft) {
        this.marginLeft = marginLeft;
    }

    public void setMarginRight(int marginRight) {
        this.marginRight = marginRight;
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
    }

    public void setBold(boolean isBold) {
        this.bold = isBold;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        canvas.save();
        // The margin shift leaves the right margin as empty space in the advance; restore at the
        // end undoes the shift.
        canvas.translate(marginLeft, 0);
        int textWidth = Math.round(paint.measureText(text, start, end));
        int bgWidth = getDrawable().getBounds().width();
        int bgHeight = getDrawable().getBounds().height();

        int extraPadding = 0;
        // Line spacing is taken off only when a resolver is present and the text has more than one
        // line.
        if (resolver != null && resolver.getLineCount() > 1) {
            extraPadding = resolver.getLineSpacing();
        }
        // 多行时扣除行间距，背景在剩余空间内垂直居中
        bottom = bottom - extraPadding;
        // Example: top 0, bottom 60 after the subtraction, box height 40. Then bottom = 60 - (60 -
        // 0 - 40) / 2 = 50, so a bottom-aligned box spans 10 to 50.
        bottom = bottom - (bottom - top - bgHeight) / 2;
        super.draw(canvas, text, start, end, x, top, y, bottom, paint);

        // A color of 0 keeps the paint's current color.
        if (color != 0) {
            paint.setColor(color);
        }
        if (bold) {
            paint.setTypeface(Typeface.DEFAULT_BOLD);
        }

        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Centers the ascent-to-descent band inside the box that ends at bottom. Example: bottom
        // 50, box 40, ascent -30, descent 8 gives (40 - 8 - 30) / 2 = 1, so baseline = ceil(50 - 1
        // - 8) = 41.
        int baseline = (int) Math.ceil(bottom - (((float) bgHeight - fontMetrics.descent + fontMetrics.ascent) / 2) - fontMetrics.descent);
        // Centers horizontally using integer division; a 64-pixel box with 50 pixels of text
        // starts the text 7 pixels in.
        canvas.drawText(text.toString().substring(start, end), x + (bgWidth - textWidth) / 2, baseline, paint);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Example: width unset, text 50 px, left and right padding 6 each, border 1, giving 50 + 6
        // + 6 + 2 = 64.
        int bgWidth = this.width;
        if (this.width == 0) {
            int textWidth = Math.round(paint.measureText(text, start, end));
            bgWidth = textWidth + paddingLeft + paddingRight + (2 * borderWidth);
        }
        int bgHeight = this.height;
        if (this.height == 0) {
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            // The derived height uses the font's top-to-bottom extent, rounded up, which covers
            // more than ascent to descent.
            int textHeight = (int) Math.ceil(fontMetrics.bottom - fontMetrics.top);
            bgHeight = textHeight + paddingTop + paddingBottom + (2 * borderWidth);
        }
        getDrawable().setBounds(0, 0, bgWidth, bgHeight);
        // super.getSize measures the bounds set just above; the margins widen the advance but not
        // the box.
        return super.getSize(paint, text, start, end, fm) + marginLeft + marginRight;
    }
}
