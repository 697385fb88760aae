/*
 * Works out pixel sizes for showing image messages. The three calculate methods build size bounds
 * from the screen, a 60dp floor and the 4096 server cap, then pass them to calculateScaleSize,
 * which keeps the aspect ratio within those bounds and returns {width, height}. The preview
 * methods normalise a Rect, fall back to default sizes when a side is non-positive, and delegate
 * to getResizedDimensionOfThumbnail. Default sizes are scaled by density and snapped to the
 * nearest entry of the CDN or GIF size table. Screen size and density are read once when the class
 * loads, so later display changes are not seen.
 */
package com.taobao.message.datasdk.ext.wx.utils;

import android.content.res.Resources;
import android.graphics.Rect;
import android.view.WindowManager;

import com.taobao.message.datasdk.ext.wx.log.WxLog;
import com.alibaba.mobileim.wxlib.utils.SysUtil;

public class ImageMsgUtil {
    private static final int DEFAULT_GIF_HEIGHT = 80;
    private static final int DEFAULT_GIF_WIDTH = 80;
    private static final int DEFAULT_HEIGHT = 100;
    private static final int DEFAULT_WIDTH = 100;
    public static final String TAG = "IMUpload";
    private static final int mMaxHeight = 200;
    private static final int mMaxNeedServerToGiveThumnailHeight = 200;
    private static final int mMaxNeedServerToGiveThumnailWidth = 200;
    private static final int mMaxWidth = 200;
    private static final int mMinHeight = 30;
    private static final int mMinWidth = 30;
    private static final int maxServerHeight = 4096;
    private static final int maxServerWidth = 4096;
    private static final int minServerWidth = 60;
    /**
     * Ascending table that getNearestInt snaps default sizes to; GIF_SIZE plays the same role for
     * getNearestGifSize.
     */
    private static int[] CDN_SIZE = {72, 100, 160, 200, 300};
    private static int[] GIF_SIZE = {80, 90, 120};
    /**
     * Evaluated once during class initialisation, so SysUtil.getApplication() must already return
     * an application when this class is first used, or initialisation fails.
     */
    private static final int screenWidth = ((WindowManager) SysUtil.getApplication().getSystemService("window")).getDefaultDisplay().getWidth();
    private static final int screenHeight = ((WindowManager) SysUtil.getApplication().getSystemService("window")).getDefaultDisplay().getHeight();
    /**
     * 60dp expressed in pixels and truncated; at density 3 it is 180, which then outweighs the
     * 60-pixel server minimum.
     */
    private static final int minScreenWidth = (int) (Resources.getSystem().getDisplayMetrics().density * 60.0f);
    private static float density = Resources.getSystem().getDisplayMetrics().density;


    /**
     * Bounds span the whole screen: at density 3 on a 1080x1920 screen, the minimum is 180,
     * maxWidth is 1080 and maxHeight is 1920.
     */
    public static int[] calculateBigSize(int picWidth, int picHeight) {
        int minHeightAndWidth = Math.max(minScreenWidth, minServerWidth);
        int maxWidth = Math.max(minHeightAndWidth, Math.min(screenWidth, maxServerWidth));
        // Taking the max with maxWidth keeps maxHeight >= maxWidth >= min. The lower ratio bound
        // therefore never exceeds 1 and the upper bound never falls below it, so a square picture
        // always takes the in-range branch of calculateScaleSize.
        int maxHeight = Math.max(maxWidth, Math.max(minHeightAndWidth, Math.min(screenHeight, maxServerHeight)));

        // calculateScaleSize takes height before width, the reverse of this method's own
        // parameters; the returned array is {width, height}.
        int[] result = calculateScaleSize(picHeight, picWidth, maxHeight, maxWidth, minHeightAndWidth);
        WxLog.i(TAG, "picHeight=" + picHeight + ",picWidth=" + picWidth + ",maxHeight=" + maxHeight + ",maxWidth=" + maxWidth + ",minHeightAndWidth=" + minHeightAndWidth + ",result[0]=" + result[0] + ",result[1]=" + result[1]);
        return result;
    }

    /**
     * Same clamping as calculateBigSize, but capped at half the screen width and a third of its
     * height; on a 1080x1920 screen at density 3 that gives maxWidth 540 and maxHeight 640.
     */
    public static int[] calculateScreenThumailSize(int picWidth, int picHeight) {
        int minHeightAndWidth = Math.max(minScreenWidth, minServerWidth);
        int maxWidth = Math.max(minHeightAndWidth, Math.min(screenWidth / 2, maxServerWidth));
        int maxHeight = Math.max(maxWidth, Math.max(minHeightAndWidth, Math.min(screenHeight / 3, maxServerHeight)));

        int[] result = calculateScaleSize(picHeight, picWidth, maxHeight, maxWidth, minHeightAndWidth);
        WxLog.i(TAG, "picHeight=" + picHeight + ",picWidth=" + picWidth + ",maxHeight=" + maxHeight + ",maxWidth=" + maxWidth + ",minHeightAndWidth=" + minHeightAndWidth + ",result[0]=" + result[0] + ",result[1]=" + result[1]);
        return result;
    }

    /**
     * Like calculateScreenThumailSize, except the height cap is half the screen height, e.g. 960
     * on a screen 1920 pixels tall.
     */
    public static int[] calculateThumailSize(int picWidth, int picHeight) {
        int minHeightAndWidth = Math.max(minScreenWidth, minServerWidth);
        int maxWidth = Math.max(minHeightAndWidth, Math.min(screenWidth / 2, maxServerWidth));
        int maxHeight = Math.max(maxWidth, Math.max(minHeightAndWidth, Math.min(screenHeight / 2, maxServerHeight)));

        int[] result = calculateScaleSize(picHeight, picWidth, maxHeight, maxWidth, minHeightAndWidth);
        WxLog.i(TAG, "picHeight=" + picHeight + ",picWidth=" + picWidth + ",maxHeight=" + maxHeight + ",maxWidth=" + maxWidth + ",minHeightAndWidth=" + minHeightAndWidth + ",result[0]=" + result[0] + ",result[1]=" + result[1]);
        return result;
    }

    /**
     * Takes the larger of the density-scaled minimum height and 80, then snaps it to the GIF
     * table: density 2 gives max(60, 80) = 80, density 3 gives 90, and density 4 gives 120.
     */
    public static int getDefaultGifHeight() {
        return getNearestGifSize(Math.max(ImageMsgUtil.getMinHeight(), 80));
    }

    public static int getDefaultGifWidth() {
        return getNearestGifSize(Math.max(ImageMsgUtil.getMinWidth(), 80));
    }

    /**
     * 100dp in pixels, snapped to the CDN table: density 1.5 gives 150, whose nearest entry is
     * 160, while density 3 gives exactly 300.
     */
    public static int getDefaultHeight() {
        return getNearestInt((int) (100.0f * density));
    }

    public static String getDefaultImageFormat() {
        return "jpg";
    }

    public static int getDefaultWidth() {
        return getNearestInt((int) (100.0f * density));
    }

    /**
     * These size getters scale their dp figure by density and truncate the result, e.g. 200 at
     * density 2.75 gives 550.
     */
    public static int getMaxHeight() {
        return (int) (200.0F * density);
    }

    public static int getMaxNeedServerToGiveThumnailHeight() {
        return (int) (200.0F * density);

    }

    public static int getMaxNeedServerToGiveThumnailWidth() {
        return (int) (200.0F * density);
    }

    public static int getMaxWidth() {
        return (int) (200.0F * density);
    }

    public static int getMinHeight() {
        return (int) (30.0F * density);
    }

    public static int getMinWidth() {
        return (int) (30.0F * density);
    }

    /**
     * Linear scan for the entry closest to size. The strict < keeps the earlier, smaller entry on
     * a tie, so 85 yields 80 rather than 90. Sizes outside the table clamp to its nearest end.
     */
    private static int getNearestGifSize(int size) {
        int index = 0;
        int diff = Math.abs(size - GIF_SIZE[0]);
        for (int i = 1; i < GIF_SIZE.length; i++) {
            if (Math.abs(size - GIF_SIZE[i]) < diff) {
                diff = Math.abs(size - GIF_SIZE[i]);
                index = i;
            }
        }
        return GIF_SIZE[index];
    }

    /**
     * Same nearest-entry search over CDN_SIZE; 130 is 30 away from both 100 and 160, so the tie
     * resolves to 100.
     */
    private static int getNearestInt(int size) {
        int index = 0;
        int diff = Math.abs(size - CDN_SIZE[0]);
        for (int i = 1; i < CDN_SIZE.length; i++) {
            if (Math.abs(size - CDN_SIZE[i]) < diff) {
                diff = Math.abs(size - CDN_SIZE[i]);
                index = i;
            }
        }
        return CDN_SIZE[index];
    }

    /**
     * The Rect copy is moved to origin (0,0) with the source width and height, and then right and
     * bottom are replaced with the resized size. The longer side is capped at the server-thumbnail
     * maximum, and the shorter side has a floor of getMinWidth().
     */
    public static Rect getNeedServerToGivePreImageSize(Rect imageSize) {
        int y = imageSize.width();
        int x = imageSize.height();
        Rect scaledImageSize = new Rect(imageSize);
        scaledImageSize.set(0, 0, y, x);
        // If either side is zero or negative, both are replaced by the defaults, so the resize
        // always receives a positive pair.
        if (y <= 0 || x <= 0) {
            y = getDefaultWidth();
            x = getDefaultHeight();
        }
        int[] width_height = getResizedDimensionOfThumbnail(y, x, getMinWidth(), getMaxNeedServerToGiveThumnailHeight());
        scaledImageSize.right = width_height[0];
        scaledImageSize.bottom = width_height[1];
        return scaledImageSize;
    }

    public static Rect getOriImageSize() {
        return new Rect(0, 0, getDefaultWidth(), getDefaultHeight());
    }



    /**
     * Returns {width, height}. A landscape input is handled by recursing with the sides swapped
     * and swapping the answer back, so the logic below only ever sees width <= height.
     */
    public static int[] getResizedDimensionOfThumbnail(int width, int height, int minLengthOfShorter, int maxLengthOfLonger) {
        int[] calculatedSize = new int[2];
        if (width <= height) {
            // When the long side exceeds the cap, the size shrinks proportionally: with max 600
            // and min 90, 400x1200 becomes 200x600. If the shrunk short side would be at or below
            // the minimum, the short side is pinned to the minimum instead, and the long side is
            // scaled from the minimum but capped at the maximum.
            if (height > maxLengthOfLonger) {
                int newWidth = (int) (((double) width) / (((double) height) / ((double) maxLengthOfLonger)));
                if (newWidth > minLengthOfShorter) {
                    calculatedSize[0] = newWidth;
                    calculatedSize[1] = maxLengthOfLonger;
                } else {
                    newWidth = (int) (((double) height) * (((double) minLengthOfShorter) / ((double) width)));
                    if (newWidth > maxLengthOfLonger) {
                        calculatedSize[0] = minLengthOfShorter;
                        calculatedSize[1] = maxLengthOfLonger;
                    } else {
                        calculatedSize[0] = minLengthOfShorter;
                        calculatedSize[1] = newWidth;
                    }
                }
            } else {
                // Within the cap, both sides are multiplied by density/2; at density 3, 100x300
                // becomes 150x450, which already lies between the floor and the cap and is
                // returned as is.
                int zoomOutThumbnailWidth = (int) (((float) (width)) * density / 2.0f);
                int zoomOutThumbnailHeight = (int) (((float) (height)) * density / 2.0f);
                // The floor here is getMinHeight() rather than the minLengthOfShorter argument,
                // and it applies to the longer side. A 20x40 input at density 2 stays 20x40 after
                // zooming, so its height is raised to 60 and its width scaled to 30.
                if (zoomOutThumbnailHeight < getMinHeight()) {
                    int newWidth = (int) (((double) zoomOutThumbnailWidth) * (((double) getMinHeight()) / ((double) zoomOutThumbnailHeight)));
                    calculatedSize[0] = newWidth;
                    calculatedSize[1] = getMinHeight();
                } else if (zoomOutThumbnailHeight >= maxLengthOfLonger) {
                    int newHeight = (int) (((double) zoomOutThumbnailWidth) * (((double) maxLengthOfLonger) / ((double) zoomOutThumbnailHeight)));
                    calculatedSize[0] = newHeight;
                    calculatedSize[1] = maxLengthOfLonger;
                } else {
                    calculatedSize[0] = zoomOutThumbnailWidth;
                    calculatedSize[1] = zoomOutThumbnailHeight;
                }
            }
        } else {
            int[] result = getResizedDimensionOfThumbnail(height, width, minLengthOfShorter, maxLengthOfLonger);
            calculatedSize[0] = result[1];
            calculatedSize[1] = result[0];
        }
        return calculatedSize;
    }

    /**
     * Instance method with the same steps as getNeedServerToGivePreImageSize, but the long-side
     * cap comes from getMaxHeight().
     */
    public Rect getPreImageSize(Rect imageSize) {

        int y = imageSize.width();
        int x = imageSize.height();
        Rect scaledImageSize = new Rect(imageSize);
        scaledImageSize.set(0, 0, y, x);
        if (y <= 0 || x <= 0) {
            y = getDefaultWidth();
            x = getDefaultHeight();
        }
        int[] width_height = getResizedDimensionOfThumbnail(y, x, getMinWidth(), getMaxHeight());
        scaledImageSize.right = width_height[0];
        scaledImageSize.bottom = width_height[1];
        return scaledImageSize;
    }

    /**
     * Returns {width, height}. The ratio bounds are min/maxWidth, the widest shape allowed, and
     * maxHeight/min, the tallest. Pictures outside them get a fixed extreme box, and pictures
     * inside are scaled according to orientation. The division is done in float, so a zero width
     * produces an infinite or NaN ratio instead of an exception.
     */
    private static int[] calculateScaleSize(int picHeight, int picWidth, int maxHeight, int maxWidth, int minHeightAndWidth) {
        int[] result = new int[]{picWidth, picHeight};

        float scaleMaxHeightAndWidth = 1.0f * minHeightAndWidth / maxWidth;
        float scaleMinHeightAndWidth = 1.0f * maxHeight / minHeightAndWidth;
        float scale = 1.0f * picHeight / picWidth;
        if (scaleMaxHeightAndWidth <= scale && scaleMinHeightAndWidth >= scale) {
            if (picHeight > picWidth) {//如果是高大于宽
                if (picWidth < minHeightAndWidth) {//并且宽小于最小宽度
                    result[0] = minHeightAndWidth;
                    // Height grows by the same factor, min/picWidth, so 100x400 with a minimum of
                    // 180 becomes 180x720.
                    result[1] = (int) (minHeightAndWidth * 1.0f / picWidth * picHeight);
                } else if (picWidth > maxWidth) {//宽大于最大宽度
                    // Uses the smaller of the two fit factors, so both sides end up within their
                    // maxima.
                    float fit = Math.min(1.0f * maxWidth / picWidth, 1.0f * maxHeight / picHeight);
                    result[0] = (int) (picWidth * fit);
                    result[1] = (int) (picHeight * fit);
                } else if (picHeight > maxHeight) {//高大于最大高度
                    result[0] = (int) ((picWidth * 1.0f) * maxHeight / picHeight);
                    result[1] = maxHeight;
                } else {//直接使用返回大小
                    result[0] = picWidth;
                    result[1] = picHeight;
                }
            } else {//如果是宽大于高
                if (picHeight < minHeightAndWidth) {//并且高小于最小宽度
                    result[0] = (int) (minHeightAndWidth * 1.0f / picHeight * picWidth);
                    result[1] = minHeightAndWidth;
                } else if (picHeight > maxHeight) {//高大于最大高度
                    result[0] = maxWidth;
                    result[1] = (int) (picHeight * 1.0f * maxWidth / picWidth);
                } else if (picWidth > maxWidth) {//宽大于最大宽度
                    result[0] = maxWidth;
                    result[1] = (int) (picHeight * 1.0f * maxWidth / picWidth);
                } else {//直接使用返回大小
                    result[0] = picWidth;
                    result[1] = picHeight;
                }
            }
        } else if (scale > scaleMinHeightAndWidth) {
            result[0] = minHeightAndWidth;
            result[1] = maxHeight;
        } else {
            // Wider than the lower bound, or a NaN ratio from a 0x0 picture, because every
            // comparison with NaN is false: the size is pinned to maxWidth by min.
            result[0] = maxWidth;
            result[1] = minHeightAndWidth;
        }

        return result;

    }



}
