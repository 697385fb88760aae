// Stand-in for the Phenix image loader's circle crop, with an optional ring of the stroke width and colour.
package com.taobao.phenix.compat.effects;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.taobao.phenix.bitmap.BitmapProcessor;

/**
 * Crops the image to a centred circle, with a ring of the stroke width and colour around it when
 * a width is given.
 */
public class CropCircleBitmapProcessor implements BitmapProcessor {
    private final float strokeWidth;
    private final int strokeColor;

    public CropCircleBitmapProcessor() {
        this(0f, 0);
    }

    public CropCircleBitmapProcessor(float strokeWidth, int strokeColor) {
        this.strokeWidth = strokeWidth;
        this.strokeColor = strokeColor;
    }

    @Override
    public String getId() {
        return "C$W" + strokeWidth + "$C" + strokeColor;
    }

    @Override
    public Bitmap process(String key, BitmapSupplier supplier, Bitmap bitmap) {
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap out = supplier.get(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix m = new Matrix();
        m.setTranslate(-(bitmap.getWidth() - size) / 2f, -(bitmap.getHeight() - size) / 2f);
        shader.setLocalMatrix(m);
        paint.setShader(shader);
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);
        if (strokeWidth > 0) {
            Paint stroke = new Paint(Paint.ANTI_ALIAS_FLAG);
            stroke.setStyle(Paint.Style.STROKE);
            stroke.setStrokeWidth(strokeWidth);
            stroke.setColor(strokeColor);
            canvas.drawCircle(r, r, r - strokeWidth / 2f, stroke);
        }
        return out;
    }
}
