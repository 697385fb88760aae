// Stand-in for Google's flexbox-layout library (not on Maven Central): the align self values (AUTO: the container's align items).
package com.google.android.flexbox;

public final class AlignSelf {
    public static final int AUTO = -1;
    public static final int FLEX_START = AlignItems.FLEX_START;
    public static final int FLEX_END = AlignItems.FLEX_END;
    public static final int CENTER = AlignItems.CENTER;
    public static final int BASELINE = AlignItems.BASELINE;
    public static final int STRETCH = AlignItems.STRETCH;

    private AlignSelf() {
    }
}
