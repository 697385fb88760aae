package com.taobao.taopai.media;

public class ImageDescription {
    /** width in pixels */
    public int width;
    /** height in pixels */
    public int height;
    /** bit depth */
    public int bitDepth;

    /**
     * <p>
     * the orientation the image should be displayed.
     * </p>
     * <table summary="Orientation Values">
     * <tr>
     * <td>Exif Value</td>
     * <td>Rotate</td>
     * <td>Flip Horizontal</td>
     * </tr>
     * <tr>
     * <td>1</td>
     * <td>0</td>
     * <td>no</td>
     * </tr>
     * <tr>
     * <td>2</td>
     * <td>0</td>
     * <td>yes</td>
     * </tr>
     * <tr>
     * <td>3</td>
     * <td>180</td>
     * <td>no </td>
     * </tr>
     * <tr>
     * <td>4</td>
     * <td>180</td>
     * <td>yes</td>
     * </tr>
     * <tr>
     * <td>5</td>
     * <td>90</td>
     * <td>yes</td>
     * </tr>
     * <tr>
     * <td>6</td>
     * <td>90</td>
     * <td>no</td>
     * </tr>
     * <tr>
     * <td>7</td>
     * <td>270</td>
     * <td>yes</td>
     * </tr>
     * <tr>
     * <td>8</td>
     * <td>270</td>
     * <td>no</td>
     * </tr>
     * </table>
     */
    public int orientation = 1;

    /**
     * Orientations 5 to 8 include a 90 or 270 degree rotation, so the stored width and height swap
     * on display. For example, a 4000x3000 image with orientation 6 displays 3000 wide.
     */
    public int getDisplayWidth() {
        switch (orientation) {
            case 5:
            case 6:
            case 7:
            case 8:
                return height;
            default:
                return width;
        }
    }

    /**
     * Mirrors getDisplayWidth. Any orientation outside 5 to 8, including invalid values, keeps the
     * stored size.
     */
    public int getDisplayHeight() {
        switch (orientation) {
            case 5:
            case 6:
            case 7:
            case 8:
                return width;
            default:
                return height;
        }
    }
}
