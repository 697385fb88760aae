package com.taobao.android.alinnkit.core;

/**
 * How a frame is mirrored before inference.
 */
public enum AliNNFlipType {
    FLIP_NONE,
    FLIP_X,
    FLIP_Y,
    FLIP_XY
}
