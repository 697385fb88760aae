package com.taobao.message.uikit.util;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.taobao.message.kit.util.Env;
import com.taobao.message.uikit.media.image.ImageInfo;
import com.taobao.tao.image.ImageStrategyConfig;
import com.taobao.taopai.business.image.util.Utils;

/**
 * Image settings of the messaging pages.
 */
public class ImageTool {

    /** how the messaging pages' avatars and icons are loaded */
    public static final ImageStrategyConfig imageStrategyConfig = ImageStrategyConfig.a("default", 72).a();

    /**
     * How far (0, 90, 180, 270 degrees clockwise) the picture file's EXIF says it is turned.
     */
    public static int readPictureDegree(String path) {
        return Utils.getRotation(path);
    }

    /** the longest side a chat picture is shown with, in dp */
    private static final int MAX_SIDE_DP = 150;
    /** the shortest side a chat picture is shown with, in dp */
    private static final int MIN_SIDE_DP = 50;

    /**
     * The size (width, height in px) a picture of the given size is shown with in a chat row: its
     * longer side at most MAX_SIDE_DP, its shorter side at least MIN_SIDE_DP, the ratio kept in
     * between; an unknown size shows as the largest square.
     */
    public static int[] decideImageSize(int width, int height, String url) {
        int max = DisplayUtil.dip2px(Env.getApplication(), MAX_SIDE_DP);
        int min = DisplayUtil.dip2px(Env.getApplication(), MIN_SIDE_DP);
        if (width <= 0 || height <= 0) {
            return new int[]{max, max};
        }
        float scale = Math.min(1f, max / (float) Math.max(width, height));
        int w = Math.max(min, Math.round(width * scale));
        int h = Math.max(min, Math.round(height * scale));
        return new int[]{Math.min(w, max), Math.min(h, max)};
    }

    /** Gives the view the shown size of the picture the info describes (origPath, origWidth, origHeight). */
    public static void decideImageSize(ImageView view, ImageInfo info) {
        decideImageSize(view, info.origWidth, info.origHeight, info.origPath, info);
    }

    /** Gives the view the shown size of a picture of width x height, as its layout params. */
    public static void decideImageSize(ImageView view, int width, int height, String url, ImageInfo info) {
        int[] size = decideImageSize(width, height, url);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            view.setLayoutParams(new ViewGroup.LayoutParams(size[0], size[1]));
        } else {
            lp.width = size[0];
            lp.height = size[1];
            view.setLayoutParams(lp);
        }
    }
}
