/*
 * Draws a horizontal bar made of consecutive segments, each a drawable supplied by a
 * TPChartAdapter, laid out left to right with widths proportional to each item's length against
 * the total timeline size. An adapter must be set before draw runs.
 */
package com.taobao.taopai.business.record.recordline;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * 在一条线上显示多个不同部分的图案
 *
 */
public class TPSegmentedDrawable extends Drawable {
    /**
     * 图表项的时间轴长度
     */
    public static final int EXTRA_ID_ITEM_LENGTH = 2;

    /**
     * 时间轴长度
     */
    public static final int EXTRA_ID_TIMELINE_SIZE = 0;

    private final Rect segmentBounds = new Rect();
    
    private TPChartAdapter adapter;

    public void setAdapter(TPChartAdapter adapter) {
        this.adapter = adapter;
    }
    
    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();

        float timelineLength = adapter.getFloat(EXTRA_ID_TIMELINE_SIZE);
        // Pixels per unit of length: bounds 600 px wide with a timeline size of 15 give 40, so a
        // 3-unit item spans 120 px. A size of 0 makes this Infinity or NaN instead of throwing.
        float baseScale = bounds.width() / timelineLength;

        // Kept as a float, so rounding to int happens separately for each segment and the rounding
        // error does not build up along the bar.
        float boundLeft = bounds.left;

        int count = adapter.getCount();
        for (int i = 0; i < count; ++i) {
            float itemRight = adapter.getFloat(i, EXTRA_ID_ITEM_LENGTH) * baseScale + boundLeft;

            segmentBounds.set((int) boundLeft, bounds.top, (int) itemRight, bounds.bottom);

            // 不绘制0长度的图
            if (itemRight == boundLeft) {
                continue;
            }
            Drawable drawable = adapter.getDrawable(i);
            drawable.setBounds(segmentBounds);
            drawable.draw(canvas);

            boundLeft = itemRight;
        }
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }

}
