/*
 * Converts between dp, px and a 750-wide design unit, and reads screen, status bar and text sizes.
 * The system display metrics are used when no context is given. It also sizes a ListView to the
 * full height of its items.
 */
package com.taobao.message.uikit.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 屏幕尺寸与单位换算
 */
public class DisplayUtil {

    private static DisplayMetrics metrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    /**
     * A null context falls back to the system resources' metrics.
     */
    private static DisplayMetrics metrics(Context context) {
        return context == null ? metrics() : context.getResources().getDisplayMetrics();
    }

    public static int dip2px(float dipValue) {
        // Adding 0.5 before truncating rounds positive values to the nearest pixel: 10dp at
        // density 2.75 is 27.5, which becomes 28.
        return (int) (dipValue * metrics().density + 0.5f);
    }

    public static int dip2px(Context context, float dipValue) {
        return (int) (dipValue * metrics(context).density + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        // Same rounding the other way: 30px at density 3 gives 10dp.
        return (int) (pxValue / metrics(context).density + 0.5f);
    }

    /** px 换算为 750 宽度基准的单位 */
    public static int px2w750(Context context, float pxValue) {
        // Scales px to a 750-unit screen width: 540px on a 1080px-wide screen gives 375.
        return (int) (pxValue * 750 / metrics(context).widthPixels + 0.5f);
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    public static float getScreenDensity() {
        return metrics().density;
    }

    public static int getStatusBarHeight(Context context) {
        Resources resources = context == null ? Resources.getSystem() : context.getResources();
        // Looks up the platform's dimension by name; an id of 0 means it was not found, and the
        // result is then 0.
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    /** 标准ActionBar高度 (56dp) */
    public static int getActionBarHeight() {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56, metrics());
    }

    public static void getTextBounds(float textSize, String text, Rect rect) {
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        paint.getTextBounds(text, 0, text == null ? 0 : text.length(), rect);
    }

    public static float measureTextWidth(String text, TextView textView) {
        return text == null ? 0 : textView.getPaint().measureText(text);
    }

    /** 让嵌套的ListView按全部子项撑开高度 */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            // measure(0, 0) passes UNSPECIFIED for both sides, so each freshly built item reports
            // the height it wants.
            item.measure(0, 0);
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between items, so there are count minus 1 of them: 3 items of 40px
        // with 2px dividers give 124. Math.max keeps an empty adapter at 0 instead of minus one
        // divider.
        params.height = totalHeight + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }
}
