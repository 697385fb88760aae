/*
 * Supplies view geometry for visibility checks: screen size and a view's position relative to a
 * root view.
 */
package com.taobao.monitor.impl.data;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

/**
 * 可视计算用的View工具：屏幕大小，View相对根View的位置
 */
public class ViewUtils {

    /**
     * Width and height are read once at class load from the system display metrics, so later
     * changes such as rotation are not reflected.
     */
    public static int screenWidth;

    public static int screenHeight;

    static {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    /**
     * view左上角相对root左上角的位置
     */
    public static int[] getRelativeLocation(View view, View root) {
        int[] location = new int[2];
        // Starts from window coordinates.
        view.getLocationInWindow(location);
        // With a null root, or the view itself as root, window coordinates are returned unchanged.
        // Otherwise the root's offset is subtracted; for example, a view at (100, 300) under a
        // root at (0, 80) gives (100, 220).
        if (root != null && root != view) {
            int[] rootLocation = new int[2];
            root.getLocationInWindow(rootLocation);
            location[0] -= rootLocation[0];
            location[1] -= rootLocation[1];
        }
        return location;
    }

    /**
     * view有面积，并且和屏幕（以root为原点）相交
     */
    public static boolean isInVisibleArea(View view, View root) {
        // Views with zero or negative size never count as visible.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return false;
        }
        int[] location = getRelativeLocation(view, root);
        int left = location[0];
        int top = location[1];
        // Strict overlap test against a screen placed at the root's origin. With screenWidth 1080,
        // left -50 and width 60, the right edge is 10 > 0, so the view is visible; a right edge of
        // exactly 0 is not.
        return left < screenWidth && top < screenHeight
                && left + view.getWidth() > 0 && top + view.getHeight() > 0;
    }

    /**
     * Returns a snapshot array, so later changes to the group do not affect it.
     */
    public static View[] getChildren(ViewGroup viewGroup) {
        int count = viewGroup.getChildCount();
        View[] children = new View[count];
        for (int i = 0; i < count; i++) {
            children[i] = viewGroup.getChildAt(i);
        }
        return children;
    }
}
