package com.taobao.message.kit.util;

import java.util.Calendar;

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
}
