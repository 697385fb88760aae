// Stand-in for Google's flexbox-layout library (not on Maven Central): the align content values.
package com.google.android.flexbox;

public final class AlignContent {
    public static final int FLEX_START = 0;
    public static final int FLEX_END = 1;
    public static final int CENTER = 2;
    public static final int SPACE_BETWEEN = 3;
    public static final int SPACE_AROUND = 4;
    public static final int STRETCH = 5;

    private AlignContent() {
    }
}
