/*
 * Formats milliseconds as zero-padded minutes and seconds, dropping leftover milliseconds.
 */
package com.taobao.taopai.business.util;

public class ConvertUtils {
    public static String formatDuration(long duration) {
        StringBuffer formatResult = new StringBuffer();
        // 分钟取整
        long minutes = duration / (60 * 1000);
        // Example: 125000 ms gives 2 minutes, so "02:", then 5000 ms left gives 5 s, so "02:05"; a
        // value of 100 minutes or more prints three digits.
        formatResult.append(minutes < 10 ? "0" + minutes : minutes).append(":");
        // 求余分钟
        long leaveMilSeconds = duration % (60 * 1000);
        // 秒取整
        long seconds = leaveMilSeconds / 1000;
        formatResult.append(seconds < 10 ? "0" + seconds : seconds);
        return formatResult.toString();
    }
}
