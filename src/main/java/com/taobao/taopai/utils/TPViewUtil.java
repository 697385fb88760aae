package com.taobao.taopai.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import java.io.IOException;
import java.io.InputStream;

/**
 * Sizes, screen metrics and resource lookups for the views of the screens.
 */
public class TPViewUtil {

    private static final String ASSETS_PREFIX = "assets/";

    public static int dpToPx(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
            context.getResources().getDisplayMetrics()));
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * The width the view wants when nothing limits it.
     */
    public static int measureWidth(View view) {
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        return view.getMeasuredWidth();
    }

    /**
     * The id of a resource named like "@drawable/icon", or 0 when there is none.
     */
    public static int getResourceId(Context context, String name) {
        String ref = name.startsWith("@") ? name.substring(1) : name;
        int slash = ref.indexOf('/');
        if (slash < 0) {
            return 0;
        }
        return context.getResources().getIdentifier(ref.substring(slash + 1), ref.substring(0, slash),
            context.getPackageName());
    }

    /**
     * Decodes an image from the assets ("assets/..." paths) or from a file; null when it cannot be
     * read.
     */
    public static Bitmap getBitmap(Context context, String path) {
        if (path.startsWith(ASSETS_PREFIX)) {
            try (InputStream in = context.getAssets().open(path.substring(ASSETS_PREFIX.length()))) {
                return BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                return null;
            }
        }
        return BitmapFactory.decodeFile(path);
    }

    /**
     * Sizes the view to the largest rectangle with the content's aspect ratio that fits its
     * parent, once the parent is laid out.
     */
    public static void fitViewToContentSize(final View view, final int contentWidth, final int contentHeight) {
        if (contentWidth <= 0 || contentHeight <= 0) {
            return;
        }
        final View parent = (View) view.getParent();
        if (parent == null) {
            return;
        }
        parent.post(() -> {
            int maxWidth = parent.getWidth();
            int maxHeight = parent.getHeight();
            if (maxWidth <= 0 || maxHeight <= 0) {
                return;
            }
            int width = maxWidth;
            int height = (int) ((long) maxWidth * contentHeight / contentWidth);
            if (height > maxHeight) {
                height = maxHeight;
                width = (int) ((long) maxHeight * contentWidth / contentHeight);
            }
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.width = width;
            params.height = height;
            view.setLayoutParams(params);
        });
    }
}
