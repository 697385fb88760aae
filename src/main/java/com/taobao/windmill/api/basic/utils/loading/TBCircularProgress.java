/*
 * Builds a vertical, centred layout in code: a default ProgressBar above a white TextView, on a
 * dark rounded drawable. The text line starts hidden, and setProgressText shows or hides it by its
 * content.
 */
package com.taobao.windmill.api.basic.utils.loading;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The loading box of the modal bridge: a spinning progress ring over an optional line of text, on
 * a dark rounded background.
 */
public class TBCircularProgress extends LinearLayout {
    private final TextView mTextView;

    public TBCircularProgress(Context context) {
        this(context, null);
    }

    public TBCircularProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        GradientDrawable background = new GradientDrawable();
        // An alpha of 0xCC is 204 of 255, so the black is about 80% opaque.
        background.setColor(Color.argb(0xCC, 0, 0, 0));
        // The 8 is in dp and is turned into pixels by the screen density, e.g. 24 px at density 3.
        background.setCornerRadius(8 * context.getResources().getDisplayMetrics().density);
        setBackground(background);
        addView(new ProgressBar(context), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mTextView = new TextView(context);
        mTextView.setTextColor(Color.WHITE);
        mTextView.setGravity(Gravity.CENTER);
        // Hidden until setProgressText gets text, so a bare ring stays centred on its own.
        mTextView.setVisibility(GONE);
        addView(mTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setProgressText(String text) {
        mTextView.setText(text);
        // Null or "" hides the line again; any other text shows it.
        mTextView.setVisibility(text == null || text.length() == 0 ? GONE : VISIBLE);
    }
}
