package com.taobao.taopai.util;

public class MathUtil {
    /**
     * alignment must be a power of two, e.g. alignUp(13, 8) = 16 and alignUp(16, 8) = 16. Inputs
     * near Integer.MAX_VALUE overflow.
     */
    public static int alignUp(int input, int alignment) {
        return (input + alignment - 1) & ~(alignment - 1);
    }

    /**
     * Equal within 0.023, the tolerance the aspect ratios are matched with.
     */
    public static boolean approxEquals(float a, float b) {
        return Math.abs(a - b) < 0.023f;
    }
}
