/*
 * Clips a RelativeLayout's children to a rectangle with independently rounded corners. The radii
 * come from layout attributes or setRadius, and dispatchDraw reads them on every draw. Children
 * are first drawn into an offscreen layer. Each corner with a positive radius is then erased by
 * filling the area outside its quarter circle with a DST_OUT paint. Restoring the layer composites
 * the result back onto the window.
 */
package com.taobao.taopai.business.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.taobao.taopai.business.R;

public class RoundRelativeLayout extends RelativeLayout {
    /**
     * Corner radii in pixels. A radius of zero or less leaves that corner square, because its draw
     * method skips it.
     */
    private float topLeftRadius;
    private float topRightRadius;
    private float bottomLeftRadius;
    private float bottomRightRadius;

    private Paint roundPaint;
    private Paint imagePaint;

    public RoundRelativeLayout(Context context) {
        this(context, null);
    }

    public RoundRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Without attributes every radius stays 0, so nothing is clipped until setRadius is
        // called. Each corner attribute falls back to allRadius, so allRadius=8dp with
        // topLeftRadius=0dp rounds only the other three corners.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundRelativeLayout);
            float allRadius = typedArray.getDimension(R.styleable.RoundRelativeLayout_allRadius, 0);
            topLeftRadius = typedArray.getDimension(R.styleable.RoundRelativeLayout_topLeftRadius, allRadius);
            topRightRadius = typedArray.getDimension(R.styleable.RoundRelativeLayout_topRightRadius, allRadius);
            bottomLeftRadius = typedArray.getDimension(R.styleable.RoundRelativeLayout_bottomLeftRadius, allRadius);
            bottomRightRadius = typedArray.getDimension(R.styleable.RoundRelativeLayout_bottomRightRadius, allRadius);
            typedArray.recycle();
        }

        // Opaque fill in DST_OUT mode. Wherever a corner path is filled, the layer's pixels are
        // removed in proportion to this paint's alpha, which is full, so the white itself never
        // shows.
        roundPaint = new Paint();
        roundPaint.setColor(0xFFFFFFFF);
        roundPaint.setAntiAlias(true);
        roundPaint.setStyle(Paint.Style.FILL);
        roundPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        // Plain paint for the layer, so restoring it composites with the normal source-over mode.
        imagePaint = new Paint();
        imagePaint.setXfermode(null);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Draw into an offscreen layer so the DST_OUT corners are cleared to transparent
        canvas.saveLayer(new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), imagePaint, Canvas.ALL_SAVE_FLAG);

        // Children must be in the layer before the corners are drawn, since DST_OUT can only erase
        // pixels that are already there.
        super.dispatchDraw(canvas);

        drawTopLeft(canvas);
        drawTopRight(canvas);
        drawBottomLeft(canvas);
        drawBottomRight(canvas);

        canvas.restore();
    }

    /**
     * Builds the region between the corner point and the quarter circle of radius r centered at
     * (r, r). The path goes down the left edge to (0,0), across to (r,0), then arcs -90 degrees
     * from the circle's top point back to (0,r). With r=20 this erases the 20x20 corner square
     * minus the quarter disc.
     */
    private void drawTopLeft(Canvas canvas) {
        if (topLeftRadius > 0) {
            Path path = new Path();
            path.moveTo(0, topLeftRadius);
            path.lineTo(0, 0);
            path.lineTo(topLeftRadius, 0);
            path.arcTo(new RectF(0, 0, topLeftRadius * 2, topLeftRadius * 2), -90, -90);
            path.close();
            canvas.drawPath(path, roundPaint);
        }
    }

    /**
     * Mirror of drawTopLeft against the right edge: the arc starts at the circle's rightmost point
     * (width, r) and sweeps -90 degrees to its top point (width - r, 0).
     */
    private void drawTopRight(Canvas canvas) {
        if (topRightRadius > 0) {
            int width = getWidth();
            Path path = new Path();
            path.moveTo(width - topRightRadius, 0);
            path.lineTo(width, 0);
            path.lineTo(width, topRightRadius);
            path.arcTo(new RectF(width - topRightRadius * 2, 0, width, topRightRadius * 2), 0, -90);
            path.close();
            canvas.drawPath(path, roundPaint);
        }
    }

    /**
     * Bottom-left version: the arc runs 90 degrees from the circle's bottom point (r, height) to
     * its left point (0, height - r).
     */
    private void drawBottomLeft(Canvas canvas) {
        if (bottomLeftRadius > 0) {
            int height = getHeight();
            Path path = new Path();
            path.moveTo(0, height - bottomLeftRadius);
            path.lineTo(0, height);
            path.lineTo(bottomLeftRadius, height);
            path.arcTo(new RectF(0, height - bottomLeftRadius * 2, bottomLeftRadius * 2, height), 90, 90);
            path.close();
            canvas.drawPath(path, roundPaint);
        }
    }

    /**
     * Bottom-right version: the arc runs 90 degrees from the circle's right point (width, height -
     * r) to its bottom point (width - r, height).
     */
    private void drawBottomRight(Canvas canvas) {
        if (bottomRightRadius > 0) {
            int height = getHeight();
            int width = getWidth();
            Path path = new Path();
            path.moveTo(width - bottomRightRadius, height);
            path.lineTo(width, height);
            path.lineTo(width, height - bottomRightRadius);
            path.arcTo(new RectF(width - bottomRightRadius * 2, height - bottomRightRadius * 2, width, height), 0, 90);
            path.close();
            canvas.drawPath(path, roundPaint);
        }
    }

    /**
     * Gives all four corners the same radius.
     */
    public void setRadius(float radius) {
        setRadius(radius, radius, radius, radius);
    }

    /**
     * Only stores the radii; they take effect when the layout next redraws.
     */
    public void setRadius(float topLeftRadius, float topRightRadius, float bottomLeftRadius, float bottomRightRadius) {
        this.topLeftRadius = topLeftRadius;
        this.topRightRadius = topRightRadius;
        this.bottomLeftRadius = bottomLeftRadius;
        this.bottomRightRadius = bottomRightRadius;
    }
}
