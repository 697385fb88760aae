/*
 * EditText that, while empty, draws a drawable and a hint string centered over itself. Styled
 * attributes supply the hint string and text size at construction. The drawable is loaded on
 * attach and dropped on detach. onDraw runs the normal text drawing first and then paints the hint
 * on top.
 */
package com.taobao.taopai.business.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.util.ScreenUtils;

public class FontEditText extends AppCompatEditText {
    Paint paint;
    Drawable mDrawable;
    String eidtHintText;
    int eidtHintTextColor;
    float editHintTextSize;
    int editHintSrc;

    Context mContext;
    public FontEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;

        initResource(context, attrs);

        initPaint();
    }

    /**
     * Centers the drawable, an 8px gap and the text as one row; a 400 view, a 40 drawable and 100
     * of text give (400-40-100-8)/2=126 on the left, then the row moves left by
     * ScreenUtils.dpToPx(mContext, 10).
     */
    private void drawSearchIcon(Canvas canvas) {
        if (getText().toString().length() == 0) {
            float fontTextWidth = paint.measureText(eidtHintText);
            float fontHeight = getFontLeading(paint);
            float leftBlankWidth = (getWidth() - mDrawable.getMinimumWidth() - fontTextWidth - 8) / 2;

            // The drawable's bounds are square at its minimum width, so that width also centers it
            // vertically.
            float moveDistance = (getHeight() - mDrawable.getMinimumWidth()) / 2;

            canvas.save();
            // Scroll offsets are added so the hint stays in the visible area when the text view's
            // canvas is scrolled.
            canvas.translate(getScrollX() + leftBlankWidth - ScreenUtils.dpToPx(mContext, 10), getScrollY() + moveDistance);
            if (mDrawable != null) {
                mDrawable.draw(canvas);
            }
            // The text's y is computed against the translated origin, so moveDistance is
            // subtracted back out.
            canvas.drawText(eidtHintText, getScrollX() + mDrawable.getMinimumWidth() + 8,
                    getScrollY() + (getHeight() - (getHeight() - fontHeight) / 2 - paint.getFontMetrics().bottom
                            - moveDistance), paint);
            canvas.restore();
        }
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(getResources().getColor(android.R.color.white));
        paint.setTextSize(editHintTextSize);
    }

    private void initResource(Context context, AttributeSet attrs) {
        // Attributes missing from the layout fall back to null text, defaultColor, and -1 for the
        // size and the resource id.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FontEditText);
        eidtHintText = typedArray.getString(R.styleable.FontEditText_eidtHintText);
        int defaultColor = 0xff848484;
        eidtHintTextColor = typedArray.getColor(R.styleable.FontEditText_eidtHintTextColor, defaultColor);
        editHintTextSize = typedArray.getDimension(R.styleable.FontEditText_editHintTextSize, -1);
        editHintSrc = typedArray.getResourceId(R.styleable.FontEditText_editHintSrc, -1);
        typedArray.recycle();
    }

    /**
     * Returns the line height from the top to the bottom font metric, which drawSearchIcon uses to
     * center the hint vertically.
     */
    public float getFontLeading(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return fm.bottom - fm.top;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Loading is skipped when a drawable is already set; failures are swallowed and leave
        // mDrawable null.
        if (mDrawable == null) {
            try {
                mDrawable = getContext().getResources().getDrawable(R.drawable.tp_edit_font_hintimage);
                mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(), mDrawable.getMinimumWidth());
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mDrawable != null) {
            mDrawable.setCallback(null);
            mDrawable = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawSearchIcon(canvas);
    }
}
