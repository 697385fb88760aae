/*
 * Draws a horizontal line at a fixed y between the x positions of two Thumbs. The stroke width is
 * the given height converted from dp to pixels.
 */
package com.alibaba.triver.embed.video.video;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.ColorInt;
import android.util.TypedValue;

public class ConnectingLine {

    private final Paint mPaint;

    private final float mY;

    private final float mConnectingLineWeight;

    public ConnectingLine(Context context, float y, float rawheight, @ColorInt int color) {
        // applyDimension scales dp by display density. For example, 2 dp at density 3.0 gives a 6
        // px stroke.
        mConnectingLineWeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rawheight, context.getResources().getDisplayMetrics());
        mPaint = new Paint();
        mPaint.setColor(color);
        mPaint.setStrokeWidth(mConnectingLineWeight);
        mPaint.setAntiAlias(true);
        mY = y;
    }

    void draw(final Canvas canvas, final Thumb start, final Thumb end) {
        canvas.drawLine(start.getX(), mY, end.getX(), mY, mPaint);
    }
}
