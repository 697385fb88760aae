/*
 * Converts a hex color string of six or eight digits, with or without a leading '#', into an
 * Android color int, and returns opaque white for null, empty, malformed or unparseable input.
 */
package com.taobao.windmill.api.basic.map;

import android.graphics.Color;
import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Color parser
 */

public class TBMiniAppMapColorParser {

    private static final int DEFAULT_COLOR = Color.parseColor("#FFFFFF");

    /**
     * Matches exactly 6 (RRGGBB) or 8 (AARRGGBB) hex digits, so "#FFF" or "12345" fall back to
     * white.
     */
    private static final Pattern HEX_PATTERN = Pattern.compile(
            "^#?([A-Fa-f0-9]{6}|[A-Fa-f0-9]{8})$");

    private TBMiniAppMapColorParser() {
    }

    private static boolean isHexadecimal(String colorHex) {
        return HEX_PATTERN.matcher(colorHex).matches();
    }

    private static boolean isValid(String colorHex) {
        if (TextUtils.isEmpty(colorHex)) {
            return false;
        }

        return isHexadecimal(colorHex);
    }

    public static int parse(String colorHex) {
        if (!isValid(colorHex)) {
            return DEFAULT_COLOR;
        }
        // Color.parseColor needs the '#' prefix, so "FF0000" is passed on as "#FF0000".
        if (!colorHex.startsWith("#")) {
            colorHex = "#" + colorHex;
        }

        try {
            return Color.parseColor(colorHex);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return DEFAULT_COLOR;
    }
}
