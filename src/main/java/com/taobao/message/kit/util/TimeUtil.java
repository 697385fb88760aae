package com.taobao.message.kit.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Time helpers of the messaging kit.
 */
public class TimeUtil {

    /** a text buffer the time formatters share; each use clears it first */
    public static final StringBuilder sBuffer = new StringBuilder();

    /**
     * @return the time in milliseconds of today's 00:00 in the device's time zone
     */
    public static long getCurDay0ClockInMillis() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * @return the time in milliseconds that the text gives in the pattern, in the device's time
     * zone; 0 when the text is empty or does not match the pattern
     */
    public static long string2timestamps(String time, String pattern) {
        if (time == null || time.length() == 0) {
            return 0;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.US).parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
