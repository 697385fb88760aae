/*
 * Names the four corners of a rectangle as indices 0 to 3, going clockwise from the top left.
 */
package com.taobao.taopai.business.image.preview.view.roundedimageview;

public interface Corner {
    public static final int TOP_LEFT = 0;
    public static final int TOP_RIGHT = 1;
    public static final int BOTTOM_RIGHT = 2;
    public static final int BOTTOM_LEFT = 3;
}
