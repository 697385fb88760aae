/*
 * Converts between millisecond timestamps and date strings, creating a new SimpleDateFormat with
 * the default locale and time zone on each call.
 */
package com.taobao.message.chat.component.gallery.tool

import java.text.ParsePosition
import java.text.SimpleDateFormat

object TimeStampTool {
    /**
     * 根据时间戳获取周
     * @param timeStamp  时间戳
     * @return yy/MM:WW
     */
    @JvmStatic
    fun transToWeek(timeStamp: Long): String {
        // The result is a two-digit year, month and week of month, for example 24/03:03. The yy/MM
        // part before the colon is the month key that DataProcessor compares.
        val simpleDateFormat = SimpleDateFormat("yy/MM:WW")
        return simpleDateFormat.format(timeStamp);
    }

    /**
     * 提供一个时间字符串转成时间戳的方法
     * */
    @JvmStatic
    fun transToTimeStamp(date: String): Long {
        // The input must match yy-MM-dd-hh-mm-ss, where hh is the 12-hour clock field.
        val simpleDateFormat = SimpleDateFormat("yy-MM-dd-hh-mm-ss")
        return simpleDateFormat.parse(date, ParsePosition(0)).time
    }

    /**
     * 根据时间戳获取年月
     * @param timeStamp :时间戳
     * @return yy/MM
     * */
    @JvmStatic
    fun transToYearMonth(timeStamp: Long): String {
        val simpleDateFormat = SimpleDateFormat("yy/MM")
        return simpleDateFormat.format(timeStamp);
    }

}
