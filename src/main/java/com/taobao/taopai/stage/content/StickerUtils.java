/*
 * Maps sticker names to integer codes for actions and layer types and back, tests file suffixes,
 * and sorts a view size into an aspect mode code.
 */
package com.taobao.taopai.stage.content;

public final class StickerUtils {

    /**
     * Exact, case-sensitive match; null or any other name gives -1.
     */
    public static int actionFromName(String name) {
        if (null == name) {
            return -1;
        }

        switch (name) {
            case "openmouth":
                return 0;

            case "eyebrow":
                return 1;

            case "blink":
                return 2;

            case "nod":
                return 3;

            default:
                return -1;
        }
    }

    /**
     * Unknown codes, including -1, give the empty string.
     */
    public static String actionToName(int action) {
        switch (action) {
            case 0:
                return "openmouth";
            case 1:
                return "eyebrow";
            case 2:
                return "blink";
            case 3:
                return "nod";
            default:
                return "";
        }
    }

    /**
     * Tests prefixes in order, first match wins, case-sensitive; "eyebrow_a" gives 1, while null
     * or an unknown name gives -1.
     */
    public static int typeFromPrefix(String name) {
        if (null == name) {
            return -1;
        }

        if (name.startsWith("head")) {
            return 0;
        } else if (name.startsWith("eye")) {
            return 1;
        } else if (name.startsWith("nose")) {
            return 2;
        } else if (name.startsWith("ear")) {
            return 3;
        } else if (name.startsWith("mouth")) {
            return 4;
        } else if (name.startsWith("chin")) {
            return 5;
        } else if (name.startsWith("shoulder")) {
            return 6;
        } else if (name.startsWith("frame")) {
            return 16;
        } else if (name.startsWith("foreground")) {
            return 17;
        } else if (name.startsWith("3D")) {
            return 32;
        } else if (name.startsWith("face")) {
            return 49;
        } else {
            return -1;
        }

    }

    /**
     * Reverses typeFromPrefix for its codes; any other code returns defaultValue.
     */
    public static String typePrefix(int type, String defaultValue) {
        switch (type) {
            case 0:
                return "head";
            case 1:
                return "eye";
            case 2:
                return "nose";
            case 3:
                return "ear";
            case 4:
                return "mouth";
            case 5:
                return "chin";
            case 6:
                return "shoulder";
            case 16:
                return "frame";
            case 17:
                return "foreground";
            case 32:
                return "3D";
            case 49:
                return "face";
            default:
                return defaultValue;
        }
    }

    /**
     * Case-sensitive suffix check; a null path throws NullPointerException.
     */
    public static boolean isJsonFile(String path) {
        return path.endsWith(".json");
    }

    public static boolean isImageFile(String path) {
        return path.endsWith(".png") || path.endsWith(".jpg");
    }

    /**
     * Compares width / height against the thresholds from top to bottom, and the first match wins.
     * Examples: 1280×720 is 1.78, giving 8; 1000×800 is 1.25, giving 2; 720×1280 is 0.56, giving
     * 0. A zero height with a positive width gives infinity and 32, while 0×0 gives NaN, which
     * fails every test and gives 4.
     */
    public static int aspectModeForRatio(int width, int height) {
        float ratio = (float) width / height;

        if (ratio > 2.0f) {
            return 32;
        } else if (ratio > 1.3888888f) {
            return 8;
        } else if (ratio > 1.5f) {
            return 1;
        } else if (ratio > 1.0f) {
            return 2;
        } else if (ratio > 0.225f) {
            return 0;
        } else {
            return 4;
        }
    }

}
