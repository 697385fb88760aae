package com.taobao.qui.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 组件库文案里的格式化
 */
public class QuStringFormater {

    /**
     * The time of day of a timestamp, e.g. "09:05".
     */
    public static String formatTime(long timeMillis) {
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(timeMillis));
    }
}
