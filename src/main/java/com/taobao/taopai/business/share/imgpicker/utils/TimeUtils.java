/*
 * Static helpers that turn epoch-millisecond timestamps, second counts and file modification times
 * into display strings; formatDate and formatFileModifiedDate both route through formatTimestamp
 * with a fixed year-month-day pattern.
 */
package com.taobao.taopai.business.share.imgpicker.utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    public static String formatTimestamp(long timestamp, String format) {
        // A new formatter is built on each call, so no formatter state is shared between calls.
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);
        Date date = new Date(timestamp);
        return sdf.format(date);
    }

    public static String formatDuration(long duration) {
        StringBuffer sb = new StringBuffer();
        // Input is whole seconds: 125 gives minutes 2 and seconds 5, padded to "02:05"; minutes
        // above 99 print in full, so 6000 gives "100:00".
        long minutes = duration / 60;
        long seconds = duration % 60;

        if(minutes < 10) {
            sb.append("0");
        }
        sb.append(minutes);
        sb.append(":");
        if(seconds < 10) {
            sb.append("0");
        }
        sb.append(seconds);
        return sb.toString();
    }

    public static String formatDate(long timestamp) {
        return formatTimestamp(timestamp, "yyyy-MM-dd");
    }

    public static String formatFileModifiedDate(String path) {
        File file = new File(path);
        if(file.exists()) {
            return formatDate(file.lastModified());
        } else {
            // Fixed fallback text returned when the path does not exist, instead of a formatted
            // timestamp.
            return "1970-01-01";
        }
    }
}
