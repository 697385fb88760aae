/*
 * A frame holding a stock ProgressBar at its wrap-content size, centered.
 */
package com.taobao.tao.flexbox.layoutmanager.uikit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * The spinner a container shows while its page loads.
 */
public class TNodeCircularProgress extends FrameLayout {
    public TNodeCircularProgress(Context context) {
        this(context, null);
    }

    /**
     * Both constructors end here, so the bar sits centered whatever size the frame is given.
     */
    public TNodeCircularProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        addView(new ProgressBar(context), params);
    }
}
