package com.taobao.tao.flexbox.layoutmanager.util;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.taobao.tao.flexbox.layoutmanager.Util;

/**
 * Sizes and window helpers of the containers.
 */
public class ResUtil {
    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * A layout size (dp, as TNode sizes are) in pixels.
     */
    public static int toPixel(Context context, int size) {
        return dpToPx(context, size);
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * What the window height exceeds the usable height by: the status bar when the content is not
     * laid out behind it.
     */
    public static int getScreenHeightOffset(Context context) {
        return isImmersiveEnabled() ? 0 : getStatusBarHeight(context);
    }

    public static boolean isImmersiveEnabled() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !Util.isImmersiveDisabled();
    }

    /**
     * Lays the content out behind the status bar.
     */
    public static void setImmersive(View decorView) {
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    public static boolean needsDecorViewSetup() {
        return isImmersiveEnabled();
    }

    public static void setupDecorView(View decorView) {
        setImmersive(decorView);
    }

    /**
     * The view a list shows when it has no items.
     */
    public static View getEmptyView(Context context) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        return view;
    }
}
