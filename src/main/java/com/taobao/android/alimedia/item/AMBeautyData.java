package com.taobao.android.alimedia.item;

/**
 * Skin beautifier strengths: grindingSkin (smoothing) and skinBeauty (whitening), 0 for off.
 */
public class AMBeautyData {
    public float grindingSkin;
    public float skinBeauty;

    /**
     * Back to no beautifying.
     */
    public void init() {
        grindingSkin = 0;
        skinBeauty = 0;
    }
}
