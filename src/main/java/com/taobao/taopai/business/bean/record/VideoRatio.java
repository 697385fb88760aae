package com.taobao.taopai.business.bean.record;

/**
 * Aspect ratios of a recording, as bit flags that combine into the entry's "shot_ratio" mask:
 * 1 is 9:16, 2 is 1:1, 4 is 16:9 and 8 is 3:4. Outside the mask a ratio may also be named by the
 * shift of its bit (0 to 3).
 */
public final class VideoRatio {

    public static final int RATIO_9_16 = 1;

    public static final int RATIO_1_1 = 2;

    public static final int RATIO_16_9 = 4;

    public static final int RATIO_3_4 = 8;

    private static final int[] ALL = {RATIO_9_16, RATIO_1_1, RATIO_16_9, RATIO_3_4};

    private VideoRatio() {
    }

    public static int[] allRatios() {
        return ALL.clone();
    }

    public static int[] getRatioTypes() {
        return allRatios();
    }

    /**
     * The ratio flag of a bit shift.
     */
    public static int fromShift(int shift) {
        return 1 << shift;
    }

    /**
     * The ratio flag of a shift, as templates and the custom api name ratios.
     */
    public static int toAspectRatio(int shift) {
        return fromShift(shift);
    }

    /**
     * The shift of a ratio flag, the inverse of toAspectRatio.
     */
    public static int toResolution(int ratio) {
        return Integer.numberOfTrailingZeros(ratio);
    }

    /**
     * Width and height of the ratio, {9, 16} for 9:16; null for a value that is no single ratio.
     */
    public static int[] toAspectSize(int ratio) {
        switch (ratio) {
            case RATIO_9_16:
                return new int[]{9, 16};
            case RATIO_1_1:
                return new int[]{1, 1};
            case RATIO_16_9:
                return new int[]{16, 9};
            case RATIO_3_4:
                return new int[]{3, 4};
            default:
                return null;
        }
    }

    public static int[] getRatioSize(int ratio) {
        return toAspectSize(ratio);
    }
}
