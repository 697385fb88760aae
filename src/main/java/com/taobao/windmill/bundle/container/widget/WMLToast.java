/*
 * Wraps an Android `Toast` whose custom view is a `TextView` with white centred text on a
 * translucent black rounded box, shown for the short duration. `makeText` builds it, `setGravity`
 * places it and `show` displays it; the text view and the context's window manager are exposed for
 * callers.
 */
package com.taobao.windmill.bundle.container.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

/**
 * A short message over the container: white text on a dark rounded box.
 */
public class WMLToast {

    private final Context mContext;
    private final Toast mToast;
    private final TextView mTextView;

    private WMLToast(Context context, CharSequence text) {
        mContext = context;
        mTextView = new TextView(context);
        mTextView.setText(text);
        mTextView.setTextColor(Color.WHITE);
        mTextView.setGravity(Gravity.CENTER);
        // 12 dp cast to whole pixels; at density 2.75 this gives 33, so vertical padding is 16 by
        // integer division and the corner radius 16.5.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        mTextView.setPadding(padding, padding / 2, padding, padding / 2);
        GradientDrawable background = new GradientDrawable();
        // The 0xCC alpha makes the black box about 80% opaque.
        background.setColor(0xCC000000);
        background.setCornerRadius(padding / 2f);
        mTextView.setBackground(background);
        mToast = new Toast(context);
        mToast.setView(mTextView);
        mToast.setDuration(Toast.LENGTH_SHORT);
    }

    public static WMLToast makeText(Context context, CharSequence text) {
        return new WMLToast(context, text);
    }

    public TextView getTextView() {
        return mTextView;
    }

    public WindowManager getWindowManager() {
        // Looked up from the stored context on each call rather than kept.
        return (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
    }

    public void setGravity(int gravity, int xOffset, int yOffset) {
        mToast.setGravity(gravity, xOffset, yOffset);
    }

    public void show() {
        mToast.show();
    }
}
