/*
 * Turns a message timestamp into a list label: hour:minute for today, a yesterday label, a weekday
 * name within the last week, and yy/MM/dd otherwise, which is also used for future times.
 * formatMsgTime compares the time against local midnight and calls the helpers, which share one
 * static buffer.
 */
package com.daldafen.lite.biz.msg.utils;

import com.taobao.message.kit.util.TimeStamp;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class MsgUtils {

    /**
     * formatHourMinute reuses this buffer and clears it at the start of each call, so the text it
     * holds is only valid until the next call.
     */
    public static StringBuffer timeBuffer = new StringBuffer(8) ;
    /**
     *
     * 3.消息列表时间展示 1）云旺保持不变需求 2）如果今天发送的消息展示实际时间，小时分钟，如08:30 3）如果昨天发送的消息展示：昨天 4）如果本周内发送的消息展示：星期X，如星期五 5）如果本周之外发送的展示：如13/09/08
     * @param time
     * @return
     */
    public static String formatMsgTime(long time) {

        // Zero means no timestamp, so callers get null instead of a label.
        if(time == 0){
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat("yy/MM/dd", Locale.getDefault());
        // The extra second lets a time up to one second ahead of the current timestamp still count
        // as past, instead of falling into the future branch.
        long now = TimeStamp.getCurrentTimeStamp() + 1000L;
        Calendar nowCalendar = Calendar.getInstance();
        nowCalendar.setTimeInMillis(time);
        long minus = now - time;
        if (minus < 0) {
            return format.format(nowCalendar.getTime());
        }
        long today = now;
        // Subtracts how far local time is past midnight. With an offset of eight hours and a local
        // clock of 10:00, (offset + now) modulo one day is ten hours, so today lands on local
        // midnight.
        today -= (TimeZone.getDefault().getOffset(now) + now) % (TimeUnit.DAYS.toMillis(1L));
        long diff = time - today;


        if (diff >= 0) {
            return formatHourMinute(nowCalendar.get(Calendar.HOUR_OF_DAY), nowCalendar.get(Calendar.MINUTE));
        } else if (today - time < TimeUnit.DAYS.toMillis(1L)) {
            return "昨天";
        } else {
            long thisDayOfLastWeek = today - TimeUnit.DAYS.toMillis(7L);
            if (time - thisDayOfLastWeek > 0) {
                return getWeekdayName(time);
            } else {
                return format.format(nowCalendar.getTime());
            }
        }
    }

    private static String formatHourMinute(long hour, long minute){
        timeBuffer.delete(0,timeBuffer.length());
        if(hour < 10){
            timeBuffer.append('0');
        }
        timeBuffer.append(hour);
        timeBuffer.append(':');
        if(minute < 10){
            timeBuffer.append('0');
        }
        timeBuffer.append(minute);
        return  timeBuffer.toString();
    }

    /**
     * 获取指定日期是星期几
     * @param timestamp
     * @return
     */
    public static String getWeekdayName(long timestamp) {
        String weekDay = "";
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        switch (calendar.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.MONDAY:
                weekDay = "星期一";
                break;
            case Calendar.TUESDAY:
                weekDay = "星期二";
                break;
            case Calendar.WEDNESDAY:
                weekDay = "星期三";
                break;
            case Calendar.THURSDAY:
                weekDay = "星期四";
                break;
            case Calendar.FRIDAY:
                weekDay = "星期五";
                break;
            case Calendar.SATURDAY:
                weekDay = "星期六";
                break;
            case Calendar.SUNDAY:
                weekDay = "星期日";
                break;
        }
        return weekDay;
    }


}
