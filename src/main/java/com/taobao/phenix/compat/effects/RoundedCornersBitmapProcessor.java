/*
 * Produces a bitmap whose corners are rounded inside a margin, first scaling the source when a
 * positive target width and height are set and differ from the source size. process works out the
 * output size and scale factor, takes an output bitmap from the supplier, and paints the source
 * through a shader. drawCorners then fills a rounded rectangle, plus a square one for single-side
 * types, so only the chosen corners come out rounded. getId encodes every setting into the id.
 */
package com.taobao.phenix.compat.effects;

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

/**
 * Draws an image with rounded corners.
 * Optionally scales it to a target width and height; scaling is off when width or height <= 0.
 */
public class RoundedCornersBitmapProcessor implements BitmapProcessor {
    /**
     * Rounded Corners Type
     */
    public enum CornerType {
        ALL, TOP, BOTTOM, LEFT, RIGHT
    }

    private final int radius;
    private final int margin;
    private final CornerType cornerType;
    private final int width;
    private final int height;

    public RoundedCornersBitmapProcessor(int radius, int margin) {
        this(0, 0, radius, margin, CornerType.ALL);
    }

    public RoundedCornersBitmapProcessor(int radius, int margin, CornerType cornerType) {
        this(0, 0, radius, margin, cornerType);
    }

    public RoundedCornersBitmapProcessor(int width, int height, int radius, int margin) {
        this(width, height, radius, margin, CornerType.ALL);
    }

    public RoundedCornersBitmapProcessor(int width, int height, int radius, int margin, CornerType cornerType) {
        this.radius = radius;
        this.margin = margin;
        this.cornerType = cornerType;
        this.width = width;
        this.height = height;
    }

    @Override
    public String getId() {
        // For width 0, height 0, radius 8, margin 2 and ALL this gives "W0$H0$R8$M2$P0"; it uses
        // the enum ordinal, so reordering CornerType changes the ids.
        return new StringBuilder().append('W').append(width).append('$').append('H').append(height).append('$')
                .append('R').append(radius).append('$').append('M').append(margin).append('$')
                .append('P').append(cornerType.ordinal()).toString();
    }

    @Override
    public Bitmap process(@NonNull String key, @NonNull BitmapSupplier response, @NonNull Bitmap bitmap) {
        int actualWidth = bitmap.getWidth();
        int actualHeight = bitmap.getHeight();
        boolean needCrop = (width > 0 && height > 0 && (width != actualWidth || height != actualHeight));
        float scaleFactor = 1.0f;
        if (needCrop) {
            // Compares aspect ratios by cross-multiplying. When the source is relatively wider it
            // matches the target height, and the width stays at or above the target width.
            // Example: source 200x100, target 50x50 gives 20000 > 5000, scale 0.5, output 100x50.
            if (actualWidth * height > actualHeight * width) {
                scaleFactor = height / (float) actualHeight;
                // Adding 0.5 before the int cast rounds to the nearest pixel.
                actualWidth = (int) (actualWidth * scaleFactor + 0.5);
                actualHeight = height;
            } else {
                scaleFactor = width / (float) actualWidth;
                actualHeight = (int) (actualHeight * scaleFactor + 0.5);
                actualWidth = width;
            }
        }

        // Uses PexodeOptions.CONFIG when the source reports no config.
        Bitmap output = response.get(actualWidth, actualHeight, bitmap.getConfig() != null ?
                bitmap.getConfig() :
                PexodeOptions.CONFIG);
        Canvas canvas = new Canvas(output);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // CLAMP repeats edge pixels wherever the shape reaches past the scaled image.
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        if (needCrop) {
            Matrix matrix = new Matrix();
            // Scales the shader's source pixels to match the new output size.
            matrix.setScale(scaleFactor, scaleFactor);
            shader.setLocalMatrix(matrix);
        }

        paint.setShader(shader);
        drawCorners(canvas, paint, actualWidth, actualHeight);

        return output;
    }

    private void drawCorners(Canvas canvas, Paint paint, float width, float height) {
        // fullRect stays null for ALL, so only the rounded rectangle is drawn.
        RectF fullRect = null;
        RectF cropRect = null;
        switch (cornerType) {
            case ALL:
                cropRect = new RectF(margin, margin, width - margin, height - margin);
                break;
            // With margin 0, radius 10 and height 100, the rounded strip spans 0 to 20 and the
            // square rect spans 10 to 100, covering the strip's lower rounded corners.
            case TOP:
                //rounded top strip
                cropRect = new RectF(margin, margin, width - margin, margin + radius * 2);
                //square center and bottom
                fullRect = new RectF(margin, margin + radius, width - margin, height - margin);
                break;
            case BOTTOM:
                //rounded bottom strip
                cropRect = new RectF(margin, height - radius * 2 - margin, width - margin, height - margin);
                //square top and center
                fullRect = new RectF(margin, margin, width - margin, height - radius - margin);
                break;
            case LEFT:
                //remove right rounded corner
                cropRect = new RectF(margin, margin, margin + radius * 2, height - margin);
                fullRect = new RectF(margin + radius, margin, width - margin, height - margin);
                break;
            case RIGHT:
                //remove left rounded corner
                cropRect = new RectF(width - radius * 2 - margin, margin, width - margin, height - margin);
                fullRect = new RectF(margin, margin, width - radius - margin, height - margin);
                break;
            default:
                break;
        }
        // Both shapes use the same paint and shader, so where they overlap they draw the same
        // pixels and leave no seam.
        canvas.drawRoundRect(cropRect, radius, radius, paint);
        if (fullRect != null) {
            canvas.drawRect(fullRect, paint);
        }
    }
}
