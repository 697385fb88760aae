/*
 * Turns text into a Date: ten or more digits are epoch milliseconds, otherwise the six patterns
 * are tried strictly in order and the first that accounts for the whole text wins; anything else
 * throws ParseException.
 */
package com.taobao.windmill.api.basic.calendar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Reads the dates that calendar calls pass: "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm",
 * "yyyy-MM-dd", the same with '/' as separator, or milliseconds since 1970.
 */
public class DateUtils {
    private static final String[] PATTERNS = {
            "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd",
            "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd HH:mm", "yyyy/MM/dd"
    };

    public static Date parseDate(String text) throws ParseException {
        if (text == null) {
            throw new ParseException("date is null", 0);
        }
        String value = text.trim();
        // A nine-digit number is not read as milliseconds and ends in the exception.
        if (value.matches("\\d{10,}")) {
            return new Date(Long.parseLong(value));
        }
        for (String pattern : PATTERNS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setLenient(false);
            try {
                Date date = format.parse(value);
                // parse can succeed on a prefix, so formatting back must give the input's length;
                // trailing text, or a one-digit month that formats back as two digits, is
                // rejected.
                if (date != null && format.format(date).length() == value.length()) {
                    return date;
                }
            } catch (ParseException ignored) {
            }
        }
        throw new ParseException("unparseable date: " + text, 0);
    }
}
