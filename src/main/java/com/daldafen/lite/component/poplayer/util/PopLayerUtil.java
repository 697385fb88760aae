package com.daldafen.lite.component.poplayer.util;

/**
 * 采样：把一个种子映射到 0..9999，样本值小于千分比（万分之几）时命中。
 */
public class PopLayerUtil {

    /**
     * @param sample      命中比例，按万分之一计（10000 为全部命中，0 为都不命中）
     * @param sampleValue toSampleValue 得到的 0..9999
     */
    public static boolean isSampleHit(int sample, int sampleValue) {
        return sample > 0 && sampleValue < sample;
    }

    public static int toSampleValue(long seed) {
        return (int) (Math.abs(seed) % 10000);
    }
}
