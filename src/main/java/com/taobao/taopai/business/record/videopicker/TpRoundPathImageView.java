/*
 * Image view that draws its image and then clears every pixel outside a rounded rectangle, giving
 * rounded corners. The mask path is built whenever the size changes and is drawn with a CLEAR
 * paint inside an offscreen layer, so only this view's own pixels are erased.
 */
package com.taobao.taopai.business.record.videopicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.taobao.taopai.business.util.ScreenUtils;

public class TpRoundPathImageView extends AppCompatImageView {
    private Paint mMaskPaint;
    private Path mMaskPath;
    private int radius = 6;

    public TpRoundPathImageView(Context context) {
        super(context);
        init();
    }

    public TpRoundPathImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TpRoundPathImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void generateMaskPath(int w, int h) {
        mMaskPath = new Path();
        // Horizontal corner radius comes from the radius field and vertical radius is fixed at 6
        // dp, both converted to pixels.
        mMaskPath.addRoundRect(new RectF(0, 0, w, h), ScreenUtils.dpToPx(getContext(), radius), ScreenUtils.dpToPx(getContext(), 6.0F), Path.Direction.CW);
        // Inverse fill makes the path cover the area outside the rounded rectangle, which is the
        // part that gets cleared.
        mMaskPath.setFillType(Path.FillType.INVERSE_WINDING);
    }

    private void init() {
        // 关闭硬件加速
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        mMaskPaint = new Paint();
        mMaskPaint.setAntiAlias(true);
        mMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Offscreen layer so the CLEAR draw erases only what super.onDraw put there, not the
        // parent's content.
        int sc = canvas.saveLayerAlpha(0, 0, canvas.getWidth(), canvas.getHeight(), 0xFF, Canvas.ALL_SAVE_FLAG);

        super.onDraw(canvas);

        // Before the first size change there is no mask, so the image is drawn with square
        // corners.
        if (mMaskPath != null) {
            canvas.drawPath(mMaskPath, mMaskPaint);
        }

        canvas.restoreToCount(sc);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw || h != oldh) {
            generateMaskPath(w, h);
        }
    }

    public void setRadius(int radius) {
        // Used only when the path is rebuilt at the next size change.
        this.radius = radius;
    }
}
