/*
 * Maps the CSS text of layout attributes onto Yoga enum constants, Android colors, gravities,
 * ellipsize modes and typeface styles. The enum parsers share one normalizing step that turns a
 * CSS keyword into a constant name. The other parsers match fixed keywords and fall back to a
 * default. Every method trims its input first, and none accepts null.
 */
package com.taobao.tao.flexbox.layoutmanager;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;

import com.facebook.yoga.YogaAlign;
import com.facebook.yoga.YogaFlexDirection;
import com.facebook.yoga.YogaJustify;
import com.facebook.yoga.YogaPositionType;
import com.facebook.yoga.YogaWrap;

/**
 * Turns CSS values of the layouts into the flexbox constants and colors.
 */
public class CSSConverter {

    /**
     * Trims, upper-cases and swaps dashes for underscores, so "flex-start" becomes "FLEX_START"
     * and " space-between " becomes "SPACE_BETWEEN".
     */
    private static String constant(String css) {
        return css.trim().toUpperCase().replace('-', '_');
    }

    public static YogaAlign parseAlign(String value) {
        // valueOf throws IllegalArgumentException for a keyword with no matching constant, so an
        // unknown value fails here rather than falling back to a default.
        return YogaAlign.valueOf(constant(value));
    }

    public static YogaFlexDirection parseFlexDirection(String value) {
        return YogaFlexDirection.valueOf(constant(value));
    }

    public static YogaJustify parseJustifyContent(String value) {
        return YogaJustify.valueOf(constant(value));
    }

    public static YogaWrap parseFlexWrap(String value) {
        // "nowrap" has no dash, so the normalizing step would give "NOWRAP", which is not the
        // constant's name; it is mapped by hand, while "wrap-reverse" still goes through valueOf.
        return "nowrap".equals(value.trim()) ? YogaWrap.NO_WRAP : YogaWrap.valueOf(constant(value));
    }

    public static YogaPositionType parsePositionType(String value) {
        return YogaPositionType.valueOf(constant(value));
    }

    /**
     * "#rgb", "#rrggbb", "#aarrggbb", a color name or "transparent".
     */
    public static int parseColor(String value) {
        String color = value.trim();
        if ("transparent".equals(color)) {
            return Color.TRANSPARENT;
        }
        // The short form is widened by doubling each digit, so "#f0a" becomes "#ff00aa" before
        // parsing; names and the six- and eight-digit forms pass through unchanged.
        if (color.length() == 4 && color.charAt(0) == '#') {
            color = "#" + color.charAt(1) + color.charAt(1) + color.charAt(2) + color.charAt(2) + color.charAt(3) + color.charAt(3);
        }
        // Color.parseColor throws IllegalArgumentException for text it cannot read.
        return Color.parseColor(color);
    }

    /**
     * The comma separated parts of a background value (a gradient's colors).
     */
    public static String[] parseBackground(String value) {
        // String.split drops trailing empty parts, so "red, blue," yields " blue" as its last
        // part, which the loop trims to "blue", giving just "red" and "blue".
        String[] parts = value.split(",");
        for (int i = 0; i < parts.length; i++) {
            parts[i] = parts[i].trim();
        }
        return parts;
    }

    /**
     * "left"/"start", "center" or "right"/"end" as a horizontal gravity.
     */
    public static int parseTextAlign(String value) {
        switch (value.trim()) {
            case "center":
                return Gravity.CENTER_HORIZONTAL;
            case "right":
            case "end":
                return Gravity.END;
            // Unknown keywords land here too, so any text other than "center", "right" or "end"
            // aligns to the start.
            default:
                return Gravity.START;
        }
    }

    /**
     * "top", "middle"/"center" or "bottom" as a vertical gravity.
     */
    public static int parseVerticalAlign(String value) {
        switch (value.trim()) {
            case "middle":
            case "center":
                return Gravity.CENTER_VERTICAL;
            case "bottom":
                return Gravity.BOTTOM;
            default:
                return Gravity.TOP;
        }
    }

    /**
     * "head"/"start", "middle", "tail"/"end" or "marquee"; anything else clips (null).
     */
    public static TextUtils.TruncateAt parseEllipsize(String value) {
        switch (value.trim()) {
            case "head":
            case "start":
                return TextUtils.TruncateAt.START;
            case "middle":
                return TextUtils.TruncateAt.MIDDLE;
            case "tail":
            case "end":
                return TextUtils.TruncateAt.END;
            case "marquee":
                return TextUtils.TruncateAt.MARQUEE;
            default:
                return null;
        }
    }

    /**
     * "italic", "bold" or "normal" as a Typeface style; -1 for anything else.
     */
    public static int parseFontStyle(String value) {
        switch (value.trim()) {
            case "italic":
                return Typeface.ITALIC;
            case "bold":
                return Typeface.BOLD;
            case "normal":
                return Typeface.NORMAL;
            default:
                return -1;
        }
    }
}
