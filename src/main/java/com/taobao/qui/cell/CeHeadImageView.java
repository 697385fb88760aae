/*
 * Shows a head image in one of five preset sizes and corner radii. setHeadType stores the type and
 * resizes the layout params to a square of getHeadSize, and getHeadRadius gives the matching
 * corner radius. GenerateRoundedBitmap fills a rounded rect of the view size with the bitmap
 * through a shader on the shared mPaint. setIsGray toggles a grayscale filter on that same paint.
 * Drawing and the image setters otherwise defer to ImageView.
 */
package com.taobao.qui.cell;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.taobao.qui.QUI;

public class CeHeadImageView extends ImageView {
    private static final String TAG = "CeHeadImageView";
    private Context mContext;

    /**
     * Each constant carries a code from 1 to 5 that getHeadRadius and getHeadSize switch on; the
     * codes map to 24, 40, 44, 60 and 76 dp.
     */
    public enum HeadType {
        HEAD_TYPE_1(1), HEAD_TYPE_2(2), HEAD_TYPE_3(3), HEAD_TYPE_4(4), HEAD_TYPE_5(5);
        private int mType;

        private HeadType(int type) {
            mType = type;
        }
    }

    /**
     * Size and radius are defined before setHeadType is ever called, and they match the switch
     * defaults of 44 dp with a 6 dp radius.
     */
    private HeadType mHeadType = HeadType.HEAD_TYPE_3;

    private Paint mPaint;

    /**
     * The scale is the larger of the two view-to-bitmap ratios, so the bitmap covers the whole
     * view. For example, a 100x50 bitmap in a 200x200 view gets max(2, 4) = 4 and becomes 400x200,
     * and the round rect keeps only its left 200 px. The save/restore pair leaves the canvas state
     * as it found it.
     */
    private void GenerateRoundedBitmap(Canvas canvas, Bitmap targetBitmap) {
        canvas.save();
        BitmapShader mBitmapShader = new BitmapShader(targetBitmap, Shader.TileMode.CLAMP,
                Shader.TileMode.CLAMP);
        int targetBitmapWidth = targetBitmap.getWidth();
        int targetBitmapHeight = targetBitmap.getHeight();

        String bwhmsg = "b'w = " + targetBitmapWidth + " , b'h = " + targetBitmapHeight;
        float scale = 1;

        if (targetBitmapWidth != getWidth() || targetBitmapHeight != getHeight()) {
            scale = Math.max(getWidth()*1.0f/targetBitmap.getWidth(), getHeight()*1.0f/targetBitmap.getHeight());
        }

        // shader的变换矩阵，我们这里主要用于放大或者缩小
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        mBitmapShader.setLocalMatrix(matrix);

        mPaint.setShader(mBitmapShader);
        RectF rect = new RectF(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, getHeadRadius(), getHeadRadius(), mPaint);
        canvas.restore();
    }

    private void checkNull(Object obj) {
        if (obj == null) {
            throw new RuntimeException("参数不能为空!");
        }
    }

    public int getHeadRadius() {
        switch (mHeadType.mType) {
        case 1:
            return QUI.dp2px(mContext, 4);
        case 2:
        case 3:
        case 4:
            return QUI.dp2px(mContext, 6);
        case 5:
            return QUI.dp2px(mContext, 10);
        default:
            return QUI.dp2px(mContext, 6);
        }
    }
    public int getHeadSize() {
        switch (mHeadType.mType) {
        case 1:
            return QUI.dp2px(mContext, 24);

        case 2:
            return QUI.dp2px(mContext, 40);

        case 3:
            return QUI.dp2px(mContext, 44);

        case 4:
            return QUI.dp2px(mContext, 60);

        case 5:
            return QUI.dp2px(mContext, 76);

        default:
            return QUI.dp2px(mContext, 44);
        }
    }

    public CeHeadImageView(Context context) {
        this(context, null);
    }

    public CeHeadImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CeHeadImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mPaint = new Paint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Null throws through checkNull. Existing layout params are reused, and plain
     * ViewGroup.LayoutParams are created only when none are set; either way, width and height both
     * become getHeadSize.
     */
    public void setHeadType(HeadType headType) {
        checkNull(headType);
        mHeadType = headType;
        ViewGroup.LayoutParams params = getLayoutParams();
        if (null != params) {
            params.height = getHeadSize();
            params.width = getHeadSize();
        } else {
            params = new ViewGroup.LayoutParams(getHeadSize(), getHeadSize());
        }
        setLayoutParams(params);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
    }

    @Override
    public void setImageResource(int resId) {
        // Ids of zero or below throw, so 0 cannot clear the image through this method.
        if (resId <= 0) {
            throw new RuntimeException("参数错误!");
        }
        super.setImageResource(resId);
    }

    /**
     * Built once for the class and shared by all instances; saturation 0 maps every color to gray.
     */
    private static ColorMatrixColorFilter colorFeature;
    static {
        ColorMatrix grayImg = new ColorMatrix();
        grayImg.setSaturation(0);
        colorFeature = new ColorMatrixColorFilter(grayImg);
    }

    /**
     * Only drawing done with mPaint, that is GenerateRoundedBitmap, sees this filter; false
     * removes it.
     */
    public void setIsGray(boolean isGray) {
        if (isGray) {
            mPaint.setColorFilter(colorFeature);
        } else {
            mPaint.setColorFilter(null);
        }
    }

}
