/*
 * Draws a five-step progress track of circles joined by lines across the view's width. A gray base
 * is drawn on every frame, and an orange copy is clipped to the current step and drawn on top. The
 * orange copy is rendered once into an offscreen bitmap on the first onDraw and reused afterwards,
 * so setProgress only changes the clip width and invalidates.
 */
package com.taobao.message.contactlist.friend;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.taobao.message.ui.chatinput.extend.expand.DensityUtil;

public class AddTaoFriendProgressView extends View {

    private final int MAX_ITEMS = 5;

    private final int LINE_WIDTH_DP = 3;

    private final int COLOR_BOTTOM = Color.parseColor("#dedede");

    private final int COLOR_PROGRESS = Color.parseColor("#ff5500");

    private Paint paint;

    private float linWidth = 6;

    /**
     * Shown as 3 until setProgress is called.
     */
    private int currentProgress = 3;

    private Rect progressClip;

    private Rect progressDist;

    private Bitmap progressBitmap;

    public AddTaoFriendProgressView(Context context) {
        super(context);
        init();
    }

    public AddTaoFriendProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AddTaoFriendProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void setProgress(int progress) {
        this.currentProgress = progress;
        invalidate();
    }

    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        progressClip = new Rect();
        progressDist = new Rect();

        // Replaces the default width of 6 with LINE_WIDTH_DP in pixels.
        linWidth = DensityUtil.dip2px(getContext(), LINE_WIDTH_DP);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(COLOR_BOTTOM);

        drawProgressbar(canvas, paint);
        if (progressBitmap == null) {
            // Created once at the size of the first draw; later size changes keep this bitmap and
            // destination rectangle.
            progressBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            Canvas bitmapCanvas = new Canvas(progressBitmap);
            paint.setColor(COLOR_PROGRESS);
            drawProgressbar(bitmapCanvas, paint);
            progressDist.set(0, 0, getWidth(), getHeight());
        }

        // Zero or negative progress leaves only the gray base.
        if (currentProgress > 0) {
            int clipWidth;
            if (currentProgress == 1) {
                clipWidth = getHeight();
            } else {
                // For width 200 and height 20, step is 180/4 = 45, so progress 3 clips at 20 + 90
                // = 110, the right edge of the third circle (center 100, radius 10).
                int step = (getWidth() - getHeight()) / (MAX_ITEMS - 1);
                clipWidth = getHeight() + step * (currentProgress - 1);

            }
            progressClip.set(0, 0, clipWidth, getHeight());
            canvas.clipRect(progressClip);

            canvas.drawBitmap(progressBitmap, null, progressDist, null);
        }

    }

    private void drawProgressbar(Canvas canvas, Paint paint) {
        // Circle radius is half the height; centers sit at y + i·step, so the last one lands about
        // y from the right edge.
        int step = (getWidth() - getHeight()) / (MAX_ITEMS - 1);
        int y = getHeight() / 2;
        for (int i = 0; i < MAX_ITEMS; i++) {
            if (i == 0) {
                canvas.drawCircle(y, y, y, paint);
            } else {
                paint.setStrokeWidth(linWidth);
                canvas.drawLine(y + (i - 1) * step, y, y + i * step, y, paint);
                canvas.drawCircle(y + i * step, y, y, paint);
            }
        }
    }
}
