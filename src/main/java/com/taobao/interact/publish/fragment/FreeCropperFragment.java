package com.taobao.interact.publish.fragment;

import android.graphics.Bitmap;

/**
 * The cropper when the config sets no aspect ratio: the window starts at the image's own
 * proportions.
 */
public class FreeCropperFragment extends RatioCropperFragment {

    @Override
    protected int[] aspectRatio(Bitmap bitmap) {
        return new int[]{bitmap.getWidth(), bitmap.getHeight()};
    }
}
