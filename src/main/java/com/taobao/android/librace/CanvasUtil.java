/*
 * Renders single-line text into ARGB bitmaps with one shared Paint. getTextSize sets that Paint's
 * color, alignment, size and anti-aliasing before measuring, so both drawText methods use whatever
 * style the last getTextSize call left.
 */
package com.taobao.android.librace;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Keep;
import android.text.TextUtils;

import java.nio.ByteBuffer;

public class CanvasUtil {
    private Paint paint;

    @Keep
    public CanvasUtil() {
        paint = new Paint();
    }

    @Keep
    public Bitmap drawText(String text, int width, int height){
        // A zero or negative size returns null instead of creating a bitmap.
        if(width <= 0 || height <= 0){
            return null;
        }
        Paint.FontMetricsInt fontMetricsInt=paint.getFontMetricsInt();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Putting the baseline at -ascent places the top of the font's ascent at y 0.
        canvas.drawText(text, 0, -fontMetricsInt.ascent, paint);
        canvas.save();
        return bitmap;
    }


    @Keep
    public void getTextSize(int fontSize, String content, int[] dims){
        if(!TextUtils.isEmpty(content)) {
            Rect rect = new Rect();
            paint.setColor(Color.WHITE);
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setTextSize(fontSize);
            paint.setAntiAlias(true);
            paint.getTextBounds(content, 0, content.length(), rect);
            Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
            rect.top = 0;
            rect.bottom = fontMetricsInt.bottom - fontMetricsInt.top;
            // The width adds the left bearing on both sides, e.g. bounds left 2 and right 50 give
            // 48 + 4 = 52. The height is the full font line height (bottom minus top), not the
            // glyph bounds. Empty or null content leaves dims untouched.
            dims[0] = rect.width() + rect.left * 2;
            dims[1] = rect.height();
        }
    }


    @Keep
    public void drawText(String label, int width, int height, ByteBuffer bf) {
        Paint.FontMetricsInt fontMetricsInt=paint.getFontMetricsInt();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawText(label, 0, -fontMetricsInt.ascent, paint);
        canvas.save();
        // bf needs at least width * height * 4 bytes remaining; the bitmap is recycled right after
        // the copy.
        bitmap.copyPixelsToBuffer(bf);
        bitmap.recycle();
    }


}
