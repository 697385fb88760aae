package com.taobao.message.uikit.util;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.taobao.message.kit.util.Env;
import com.taobao.message.uikit.drawable.TextDrawable;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

/**
 * View helpers of the message screens: icon-font glyphs as drawables and image urls set only when
 * they change.
 */
public class UiUtils {

    private static final String ICON_FONT = "uik_iconfont.ttf";
    private static Typeface sIconFont;
    private static long sLastClickTime;

    private static synchronized Typeface iconFont(Context context) {
        if (sIconFont == null) {
            try {
                sIconFont = Typeface.createFromAsset(context.getAssets(), ICON_FONT);
            } catch (RuntimeException e) {
                sIconFont = Typeface.DEFAULT;
            }
        }
        return sIconFont;
    }

    /**
     * The glyph text of the icon font in color, size in sp.
     */
    public static TextDrawable getIconFont(Context context, int color, int size, String text) {
        TextDrawable drawable = new TextDrawable(context);
        drawable.setTypeface(iconFont(context));
        drawable.setTextColor(color);
        drawable.setTextSize(size);
        drawable.setText(text);
        return drawable;
    }

    /**
     * A colour of the app's resources.
     */
    public static int getColor(int resId) {
        return com.taobao.message.kit.util.Env.getApplication().getResources().getColor(resId);
    }

    /**
     * Sets the url unless the view shows it already, so a rebound row does not load its image
     * again.
     */
    public static void setImageUrlIfShould(TUrlImageView imageView, String url) {
        if (imageView != null && !TextUtils.equals(imageView.getImageUrl(), url)) {
            imageView.setImageUrl(url);
        }
    }

    /**
     * Hands the url to the view; false when there is no view or no url, so no image callback
     * will come.
     */
    public static boolean setImageUrl(TUrlImageView imageView, String url) {
        if (imageView == null || TextUtils.isEmpty(url)) {
            return false;
        }
        imageView.setImageUrl(url);
        return true;
    }

    /**
     * As above, showing the place holder image until the picture loads and the error image if it
     * fails.
     */
    public static boolean setImageUrl(TUrlImageView imageView, String url, int placeHolderResId, int errorResId) {
        if (imageView == null) {
            return false;
        }
        imageView.setPlaceHoldImageResId(placeHolderResId);
        imageView.setErrorImageResId(errorResId);
        return setImageUrl(imageView, url);
    }

    /**
     * As above; skipAutoSize loads the picture at its own size rather than the view's.
     */
    public static boolean setImageUrl(TUrlImageView imageView, String url, boolean skipAutoSize, int placeHolderResId, int errorResId) {
        if (imageView != null) {
            imageView.setSkipAutoSize(skipAutoSize);
        }
        return setImageUrl(imageView, url, placeHolderResId, errorResId);
    }

    /**
     * Whether a click comes within 500 ms of the last one taken; a fast one does not move the time.
     */
    public static boolean isFastDoubleClick() {
        return isFastDoubleClick(500);
    }

    /**
     * Whether a click comes within interval ms of the last one taken; a fast one does not move the
     * time.
     */
    public static boolean isFastDoubleClick(int interval) {
        long time = System.currentTimeMillis();
        if (time - sLastClickTime < interval) {
            return true;
        }
        sLastClickTime = time;
        return false;
    }

    /**
     * Whether a touch at (x, y), in the view's own coordinates, lies outside a width x height view
     * grown by marginX on the left and right and marginY above and below.
     */
    public static boolean isTouchOutOfRange(int x, int y, int width, int height, int marginX, int marginY) {
        return x < -marginX || x > width + marginX || y < -marginY || y > height + marginY;
    }

    /**
     * The height the input panels (expressions, more tools) take in place of the soft keyboard:
     * the last keyboard height seen, or 260dp before any was seen.
     */
    public static int getKeyBoardHeight() {
        if (sKeyBoardHeight > 0) {
            return sKeyBoardHeight;
        }
        return (int) (260 * Env.getApplication().getResources().getDisplayMetrics().density);
    }

    /**
     * Keeps the soft keyboard height that the input has measured.
     */
    public static void setKeyBoardHeight(int height) {
        sKeyBoardHeight = height;
    }

    private static int sKeyBoardHeight;
}
