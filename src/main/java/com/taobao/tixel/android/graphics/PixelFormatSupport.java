/*
 * Maps the integer format codes 1 and 2 to four bytes per pixel and 8, 9 and 11 to one byte; every
 * other code gives 0.
 */
package com.taobao.tixel.android.graphics;

public class PixelFormatSupport {

    public static int bytesPerPixel(int format) {
        switch (format) {
            case 1:
            case 2:
                return 4;
            case 8:
            case 9:
            case 11:
                return 1;
            default:
                return 0;
        }
    }
}
