/*
 * Holds the geometry of a horizontal track split into equal segments between evenly spaced thumb
 * stops, and snaps a thumb's center x to the nearest stop.
 */
package com.taobao.android.minivideo.video;

import android.content.Context;
import android.graphics.Paint;
import android.util.TypedValue;

public class Bar {

    // Positioning
    private final float startX;
    private final float endX;
    private final float centerY;

    // Styling
    private final Paint paint;

    private final float padding;

    public float segmentWidth;

    // Number of gaps between thumbs is equal to number of thumbs minus one
    private int gapCount;

    public Bar(Context context, float startX, float centerY, float barWidth, int thumbCount, float padding, float thickness, int color) {

        this.startX = startX;
        this.endX = startX + barWidth;
        this.centerY = centerY;

        this.gapCount = thumbCount - 1;
        // Example: a barWidth of 300 with 4 thumbs gives 3 gaps of 100 each.
        this.segmentWidth = barWidth / gapCount;

        // Padding is given in dp and stored in pixels for the current display density.
        this.padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, padding, context.getResources().getDisplayMetrics());

        // Initialize the styling attributes
        this.paint = new Paint();
        this.paint.setColor(color);
        this.paint.setStrokeWidth(thickness);
        this.paint.setAntiAlias(true);
    }

    float getStartX() {
        return startX;
    }

    float getEndX() {
        return endX;
    }

    float getThumbX(Thumb thumb) {
        int thumbIndex = getThumbIndex(thumb);
        // Returns the x of the snapped stop rather than the thumb's raw position.
        return startX + (thumbIndex * segmentWidth);
    }

    int getThumbIndex(Thumb thumb) {
        float thumbOffset = thumb.getCenterX() - startX;
        // Adding half a segment before int truncation rounds to the nearest stop: with
        // segmentWidth 100, an offset of 160 gives (160+50)/100 = 2.1, which becomes 2.
        return (int) ((thumbOffset + (segmentWidth / 2)) / segmentWidth);
    }
}
