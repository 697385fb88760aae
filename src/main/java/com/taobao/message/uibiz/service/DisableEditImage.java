/*
 * Holds a process-wide static flag, false initially, that the setter overwrites.
 */
package com.taobao.message.uibiz.service;

public class DisableEditImage {

    public static boolean hackDisableEditImage = false;

    public static void setHackDisableEditImage(boolean hackDisableEditImage) {
        DisableEditImage.hackDisableEditImage = hackDisableEditImage;
    }
}
