// Stand-in for the yoga layout library (native, not served; a pure-Java flexbox): packs a measured size into a long.
package com.facebook.yoga;

public class YogaMeasureOutput {
    public static long make(float width, float height) {
        return make((int) width, (int) height);
    }

    public static long make(int width, int height) {
        return ((long) width) << 32 | ((long) height & 0xffffffffL);
    }

    public static int getWidth(long measureOutput) {
        return (int) (measureOutput >> 32);
    }

    public static int getHeight(long measureOutput) {
        return (int) measureOutput;
    }
}
