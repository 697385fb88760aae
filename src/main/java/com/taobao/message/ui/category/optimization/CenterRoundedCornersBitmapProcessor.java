/*
 * Phenix bitmap processor that scales a decoded image to cover a target size and paints only the
 * centred target-sized window, with rounded corners on every side or on one chosen side. process
 * picks the scale, works out the crop rectangle and sets up a scaled shader; drawRoundRect then
 * fills that rectangle with the shader according to the corner type.
 */
package com.taobao.message.ui.category.optimization;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.NonNull;

import com.taobao.pexode.PexodeOptions;
import com.taobao.phenix.bitmap.BitmapProcessor;

public class CenterRoundedCornersBitmapProcessor implements BitmapProcessor {

    public enum CornerType {
        ALL,
        TOP,
        BOTTOM,
        LEFT,
        RIGHT
    }

    private final int mTargetWidth;
    private final int mTargetHeight;
    private final int mRadius;
    private final CornerType mCornerType;


    public CenterRoundedCornersBitmapProcessor(int width, int height, int cornerRadius) {
        this(width, height, cornerRadius, CornerType.ALL);
    }

    public CenterRoundedCornersBitmapProcessor(int width, int height, int cornerRadius, CornerType cornerType) {
        mTargetWidth = width;
        mTargetHeight = height;
        mRadius = cornerRadius;
        mCornerType = cornerType;
    }

    @Override
    public String getId() {
        // Every parameter goes into the id, so different sizes, radii or corner sides get distinct
        // ids; for example 100, 100, radius 8 and ALL give "W100$H100$R8$P0".
        return "W" + mTargetWidth + "$H" + mTargetHeight + "$R" + mRadius + "$P" + mCornerType.ordinal();
    }

    @Override
    public Bitmap process(@NonNull String path, @NonNull BitmapSupplier bitmapSupplier, @NonNull Bitmap source) {
        int srcWidth = source.getWidth();
        int srcHeight = source.getHeight();

        int finalWidth;
        int finalHeight;
        float widthRatio;
        float heightRatio;
        float top = 0;
        float bottom = 0;
        float left = 0;
        float right = 0;

        final float scale;
        // Compares aspect ratios by cross-multiplying, with no division: a source wider than the
        // target scales to the target height and is cropped left and right. For example a 400x200
        // source and a 100x100 target give 40000 > 20000, so scale 0.5, a 200x100 result and a
        // crop from x 50 to 150.
        if (srcWidth * mTargetHeight > srcHeight * mTargetWidth) {
            scale = (float) mTargetHeight / (float) srcHeight;
            widthRatio = (int) (srcWidth * scale + 0.5);
            heightRatio = mTargetHeight;
            finalWidth = (int) widthRatio;
            finalHeight = (int) heightRatio;

            top = 0;
            bottom = heightRatio;
            left = (widthRatio - mTargetWidth) / 2;
            right = (widthRatio + mTargetWidth) / 2;
        }else{
            // Source as tall as or taller than the target: it scales to the target width and the
            // crop is centred vertically, with top and bottom taken from integer division of the
            // height difference.
            scale = (float) mTargetWidth / (float) srcWidth;
            widthRatio = mTargetWidth;
            heightRatio = (float) (srcHeight * scale + 0.5);
            finalWidth = (int) widthRatio;
            finalHeight = (int) heightRatio;

            top = (finalHeight - mTargetHeight) / 2;
            bottom = (mTargetHeight + finalHeight) / 2;
            left = 0;
            right = widthRatio;
        }

        final Bitmap target = bitmapSupplier.get(finalWidth, finalHeight
                , (source.getConfig() != null) ? source.getConfig() : PexodeOptions.CONFIG);
        final android.graphics.Canvas canvas = new android.graphics.Canvas(target);
        final android.graphics.Paint paint = new android.graphics.Paint();
        paint.setAntiAlias(true);

        // CLAMP keeps any pixels just outside the scaled source edge-coloured rather than tiled;
        // the local matrix scales the source so the shader's pixels line up with the result
        // bitmap.
        final android.graphics.BitmapShader shader = new android.graphics.BitmapShader(source
                , android.graphics.Shader.TileMode.CLAMP, android.graphics.Shader.TileMode.CLAMP);
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        matrix.setScale(scale, scale);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);

        drawRoundRect(canvas, paint, left, top, right, bottom);
        return target;
    }

    /**
     * ALL draws one rounded rectangle. Each one-sided type draws a rounded strip 2 * radius deep
     * along that edge, then a plain rectangle from radius in from that edge to the far side. The
     * plain rectangle covers the strip's rounded inner corners, so only the chosen side looks
     * rounded.
     */
    private void drawRoundRect(Canvas canvas, Paint paint, float left, float top, float right, float bottom) {

        RectF topOrLeft = null;
        RectF bottomOrRight = null;

        switch (mCornerType) {
            case ALL:
                topOrLeft = new RectF(left, top, right, bottom);
                break;
            case TOP:
                // Edges computed from the radius (mRadius * 2) are offsets from the crop edges,
                // so the rounded part stays inside the crop rectangle.
                topOrLeft = new RectF(left, top, right, top + mRadius * 2);
                bottomOrRight = new RectF(left, top + mRadius, right, bottom);
                break;
            case BOTTOM:
                topOrLeft = new RectF(left, bottom - mRadius * 2, right, bottom);
                bottomOrRight = new RectF(left, top, right, bottom - mRadius);
                break;
            case LEFT:
                topOrLeft = new RectF(left, top, left + mRadius * 2, bottom);
                bottomOrRight = new RectF(left + mRadius, top, right, bottom);
                break;
            case RIGHT:
                topOrLeft = new RectF(right - mRadius * 2, top, right, bottom);
                bottomOrRight = new RectF(left, top, right - mRadius, bottom);
                break;
        }

        canvas.drawRoundRect(topOrLeft, mRadius, mRadius, paint);
        if (bottomOrRight != null) {
            canvas.drawRect(bottomOrRight, paint);
        }
    }
}
