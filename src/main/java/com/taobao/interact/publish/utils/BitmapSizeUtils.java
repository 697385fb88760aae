/*
 * Turns a requested bitmap size into a bounded one, treating a zero side as unspecified.
 */
package com.taobao.interact.publish.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import com.taobao.taopai.business.image.external.BitmapSize;

public final class BitmapSizeUtils {

    public static BitmapSize clampToScreenSize(Context context, BitmapSize targetSize) {
    	DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int displayWidth = dm.widthPixels;
        int displayHeight = dm.heightPixels;
        
        int width = targetSize.getWidth();
        // A zero side falls back to the display's pixel size, and each side is then capped at
        // 2048. For example, 0 by 3000 on a 1080 by 1920 screen becomes 1080 by 2048.
        width  = width == 0 ? displayWidth : width;
        int height = targetSize.getHeight();
        height = height == 0 ? displayHeight : height;
        // 最多生成width2048*height2048
        int maxWidth = Math.min(width, 2048);
        int maxHeight = Math.min(height, 2048);
        return new BitmapSize(maxWidth, maxHeight);
    }
    
    public static BitmapSize clampToDefaultSize(BitmapSize targetSize) {
        
        int width = targetSize.getWidth();
        // Zero becomes 256, and larger sides are capped at 256, so neither side of the result
        // exceeds 256. For example, 0 by 512 gives 256 by 256.
        width  = width == 0 ? 256 : width;
        int height = targetSize.getHeight();
        height = height == 0 ? 256 : height;
        // 最多生成width256*height256
        int maxWidth = Math.min(width, 256);
        int maxHeight = Math.min(height, 256);
        return new BitmapSize(maxWidth, maxHeight);
    }

}
