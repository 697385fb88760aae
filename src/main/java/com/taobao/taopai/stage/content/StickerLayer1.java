/*
 * Holds one sticker layer's state: the size of its first frame, scale, per-aspect-mode offsets, an
 * action code and a looping animator, with its duration in seconds kept alongside.
 */
package com.taobao.taopai.stage.content;

import android.animation.ValueAnimator;

public class StickerLayer1 {

    public int action;

    public float scale = 1f;

    /**
     * x, y pairs for aspect modes 0 to 3; other modes throw ArrayIndexOutOfBoundsException.
     */
    public final float[] offsets = new float[4 * 2];

    public ValueAnimator animator;

    public int width;

    public int height;

    // 动画总时长
    public float duration;

    public float getOffsetX(int aspectMode) {
        return this.offsets[2 * aspectMode + 0];
    }

    public float getOffsetY(int aspectMode) {
        return this.offsets[2 * aspectMode + 1];
    }

    public void setOffset(int aspectMode, float offsetX, float offsetY) {
        this.offsets[2 * aspectMode + 0] = offsetX;
        this.offsets[2 * aspectMode + 1] = offsetY;
    }

    public boolean hasAction() {
        // Negative codes, such as -1 from actionFromName, mean no action.
        return this.action >= 0;
    }

    public long getDurationMillis() {
        return (long) (this.duration * 1000f);
    }
}
