/*
 * Shows glyphs from an icon font in the app assets, and places any background drawable as a left
 * compound drawable in place of the text. The font is loaded once into a static field shared by
 * all instances. It is applied on attach and cleared on detach.
 */
package com.taobao.qui.cell;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 图标字体显示
 */
public class CeIconFontTextView extends TextView {
    private static final String TAG = "CeIconFontTextView";
    private Context mContext;
    private static Typeface sIconFont;

    public CeIconFontTextView(Context context) {
        this(context, null);
    }

    public CeIconFontTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CeIconFontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    @Override
    public Typeface getTypeface() {
        // A load failure is swallowed and leaves sIconFont null, so this returns null and the load
        // is retried on the next call.
        if (null == sIconFont) {
            try {
                sIconFont = Typeface.createFromAsset(mContext.getApplicationContext().getAssets(),
                        "iconfont/iconfont.ttf");
            } catch (Exception e) {
            }
        }
        return sIconFont;
    }

    @Override
    protected void onAttachedToWindow() {
        setTypeface(getTypeface());
        super.onAttachedToWindow();
        // Font padding is turned off so the glyph gets no extra space above and below.
        super.setIncludeFontPadding(false);
    }

    @Override
    protected void onDetachedFromWindow() {
        setTypeface(null);
        super.onDetachedFromWindow();
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        // The text is cleared first, so the view shows either the glyph or the drawable, never
        // both.
        setText(null);
        // setCompoundDrawables needs bounds already set on the drawable, otherwise nothing is
        // drawn; a drawable without bounds gets its intrinsic bounds.
        if (background != null && background.getBounds().isEmpty()) {
            background.setBounds(0, 0, background.getIntrinsicWidth(), background.getIntrinsicHeight());
        }
        setCompoundDrawables(background, null, null, null);
    }

    @Override
    public void setBackgroundResource(int resid) {
        setText(null);
        setCompoundDrawablesWithIntrinsicBounds(resid, 0, 0, 0);
    }

    @Override
    public void setBackground(Drawable background) {
        setBackgroundDrawable(background);
    }
}
