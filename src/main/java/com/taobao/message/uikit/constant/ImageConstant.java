/*
 * Static image sizing values: a minimum of 60, a maximum of 150, a ratio of 2.5, and a default of
 * 100 for network images.
 */
package com.taobao.message.uikit.constant;

public class ImageConstant {
    public final static int IMAGE_HEIGHT_WIDEST = 60;
    public final static int IMAGE_WIDTH_LONGEST = 60;
    public final static float IMAGE_RATIO = 2.5f;
    public final static int IMAGE_MIN_SIZE = 60;
    public final static int IMAGE_MAX_SIZE = 150;

    /**
     * 网络图片默认大小
     */
    public final static int NET_IMAGE_DEFAULT = 100;
}
