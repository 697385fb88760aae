package com.taobao.uikit.immersive;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.widget.FrameLayout;

/**
 * A frame that, when asked, pads its top by the status bar's inset, so its content sits below the
 * status bar of an immersive screen.
 */
public class TBInsetFrameLayout extends FrameLayout {

    private boolean requirePaddingTop;
    private int basePaddingTop;

    public TBInsetFrameLayout(Context context) {
        this(context, null);
    }

    public TBInsetFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TBInsetFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        basePaddingTop = getPaddingTop();
    }

    public void setRequirePaddingTop(boolean requirePaddingTop) {
        this.requirePaddingTop = requirePaddingTop;
        if (Build.VERSION.SDK_INT >= 20) {
            requestApplyInsets();
        }
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        int top = requirePaddingTop ? insets.getSystemWindowInsetTop() : 0;
        setPadding(getPaddingLeft(), basePaddingTop + top, getPaddingRight(), getPaddingBottom());
        return super.onApplyWindowInsets(insets);
    }
}
