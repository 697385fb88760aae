/*
 * Groups fixed integer resource ids into drawable, layout and text holders, each assigned once in
 * a static initializer when its holder class is first used.
 */
package org.chromium.content;

public final class ResourceIds {
    public static final class DrawableResourceIds {
        public static final int firstDrawableId;
        public static final int secondDrawableId;

        static {
            firstDrawableId = 2130837697;
            secondDrawableId = 2130837698;
        }
    }

    public static final class LayoutResourceIds {
        public static final int layoutId;

        static {
            layoutId = 2131034207;
        }
    }

    public static final class TextResourceIds {
        public static final int textId;

        static {
            textId = 2131099774;
        }
    }
}
