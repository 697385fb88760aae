package com.taobao.taopai.business.image.preview.util;

import android.os.Build;

/**
 * Platform checks of the image preview.
 */
public class Compat {

    /**
     * A translucent status bar, which the page lays out under, exists from KitKat on.
     */
    public static boolean supportsTranslucentStatus() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }
}
