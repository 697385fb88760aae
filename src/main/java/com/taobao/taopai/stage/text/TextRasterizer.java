package com.taobao.taopai.stage.text;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;

import com.taobao.taopai.stage.Typefaces;

/**
 * Draws one line of text into a bitmap sized to fit it. The canvas and paint are reused, so each
 * call overwrites the previous call's paint settings.
 */
public class TextRasterizer {
    private final Canvas canvas;

    private final TextPaint paint;

    public TextRasterizer() {
        canvas = new Canvas();
        paint = new TextPaint();
    }

    public Bitmap renderText(
        final String text,
        final float textSize,
        final int color,
        final int fontId
    ) {
        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setTypeface(Typefaces.getTypeface(fontId));
        paint.setTextSize(textSize);
        paint.setStyle(Paint.Style.FILL);
        final Paint.FontMetricsInt metrics = paint.getFontMetricsInt();

        // The width is the text advance rounded up, at least one pixel. The height runs from the
        // font's top to its bottom, e.g. top=-30 and bottom=8 give 38 rows.
        final Bitmap bitmap = Bitmap.createBitmap(
            Math.max(1, (int)Math.ceil(paint.measureText(text))),
            metrics.bottom - metrics.top,
            Bitmap.Config.ARGB_8888
        );
        canvas.setBitmap(bitmap);

        // The baseline sits at -top because top is negative, so the tallest glyphs start at row 0.
        // With top=-30 the baseline is y=30.
        canvas.drawText(
            text,
            0,
            -metrics.top,
            paint
        );

        return bitmap;
    }
}
