package com.taobao.taopai.business.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time texts of the publish and recording screens.
 */
public class DateUtil {

    /**
     * Today as "yyyy-MM-dd", the default title of an uploaded video.
     */
    public static String currentDateString() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
    }

    /**
     * Elapsed milliseconds as whole seconds with a double prime, e.g. 5300 -> 5".
     */
    public static String formatTime(int millis) {
        return (millis / 1000) + "\"";
    }
}
