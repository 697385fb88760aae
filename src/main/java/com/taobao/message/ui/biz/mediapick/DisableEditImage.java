/*
 * Holds a static flag, false by default, which callers set through the static setter.
 */
package com.taobao.message.ui.biz.mediapick;

public class DisableEditImage {
    public static boolean hackDisableEditImage = false;

    public static void setHackDisableEditImage(boolean hackDisableEditImage) {
        DisableEditImage.hackDisableEditImage = hackDisableEditImage;
    }
}
