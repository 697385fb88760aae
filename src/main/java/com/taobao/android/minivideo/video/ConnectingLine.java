/*
 * Builds the anti-aliased paint for the line drawn between thumbs, with its thickness converted
 * from dp to pixels.
 */
package com.taobao.android.minivideo.video;

import android.content.Context;
import android.graphics.Paint;
import android.util.TypedValue;

public class ConnectingLine {

    // Styling
    private final Paint paint;

    private final float strokeWidth;

    public ConnectingLine(Context context, float thumbHalfHeight, float thickness, int color) {

        // Example: a thickness of 2 dp on a density-2 display becomes 4 pixels.
        this.strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, thickness, context.getResources().getDisplayMetrics());

        this.paint = new Paint();
        this.paint.setColor(color);
        this.paint.setStrokeWidth(strokeWidth);
        this.paint.setAntiAlias(true);
    }
}
