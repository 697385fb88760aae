package com.taobao.tixel.api.android.camera;

/**
 * Chooses the preview size and frame rate range of the camera from what it supports; sizes are
 * {width, height}, ranges {min, max}.
 */
public interface VideoStrategy {

    int[] getPreviewSize(int[][] previewVideoSizes);

    int[] getPreviewFrameRateRange(int[][] frameRateRanges);
}
