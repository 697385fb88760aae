/*
 * Turns a size value, given as any object and read through its string form, into whole pixels.
 * "dp" values are multiplied by the display density, "px" values and plain numbers are truncated,
 * and other text falls back to its digits. The density is read from the first context seen and
 * kept in a static field for every later call. Null input, empty text or an unparseable dp or px
 * number return the caller's default.
 */
package com.taobao.alimama.component.view.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ScreenTool {
    /**
     * -1 marks the density as not yet read; once it is set it is never read again, even for a
     * different context.
     */
    private static float density = -1;

    public static int toPixels(Context context, Object size, int def) {
        if (size == null) {
            return def;
        }
        String sizeText = String.valueOf(size).toLowerCase();
        if (TextUtils.isEmpty(sizeText)) {
            Log.e("ScreenTool", "get px error, as input is null");
            return def;
        }
        try {
            if (density < 0) {
                density = getDensity(context);
            }
            if (sizeText.contains("dp")) {
                Float dp = Float.parseFloat(sizeText.replace("dp", ""));
                // For example "1.5dp" at density 2 gives 3, and "1dp" at density 1.5 gives 1,
                // because the cast truncates.
                return (int) (dp * density);
            } else if (sizeText.contains("px")) {
                Float px = Float.parseFloat(sizeText.replace("px", ""));
                return px.intValue();
            } else {
                // A plain number is read as pixels; any other text keeps only its digits, so "1.5em" becomes 15.
                try {
                    return Float.valueOf(sizeText).intValue();
                } catch (NumberFormatException e) {
                    return parseDigits(sizeText);
                }
            }
        } catch (NumberFormatException e) {
            Log.e("ScreenTool", "get px error, e=" + e.getMessage());
            return def;
        }
    }

    private static float getDensity(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float density_default = metrics.density;
        return density_default;
    }

    /**
     * Never throws: text with no digits, or digits beyond the int range, gives 0, and a minus sign
     * is dropped.
     */
    private static int parseDigits(String px) {
        //删除字符串中的所有非数字字符
        Pattern p = Pattern.compile("[^0-9]");
        Matcher m = p.matcher(px);
        String digit = m.replaceAll("");
        int digits = 0;
        if (!TextUtils.isEmpty(digit)) {
            try {
                digits = Integer.parseInt(digit);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return digits;
    }
}
