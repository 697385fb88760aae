/*
 * Tints whatever the ImageView draws with the color given by the theme attribute
 * custom_attr_color. onDraw paints the image into an offscreen layer, then fills the whole view
 * with that color in SRC_IN mode. SRC_IN keeps the color only where the image left alpha, so the
 * image's shape and transparency survive but its colors are replaced.
 */
package com.taobao.taopai.business.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import com.taobao.taopai.business.R;

@SuppressLint("AppCompatCustomView")
public class TPAttrImageView extends ImageView {
    TypedValue typedValue;
    Paint mPaint;
    int sc;

    public TPAttrImageView(Context context) {
        super(context);
        init();
    }

    public TPAttrImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TPAttrImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public TPAttrImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        typedValue = new TypedValue();
        // The theme attribute must resolve to a color resource, because its resourceId is what
        // ContextCompat.getColor receives below.
        getContext().getTheme().resolveAttribute(R.attr.custom_attr_color, typedValue, true);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(ContextCompat.getColor(getContext(), typedValue.resourceId));
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The returned save count lets restoreToCount pop exactly this layer and composite it
        // back.
        sc = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        super.onDraw(canvas);

        // The blend mode is set only for this fill and cleared afterwards, so the paint carries
        // none between draws.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);
        mPaint.setXfermode(null);

        canvas.restoreToCount(sc);
    }
}
