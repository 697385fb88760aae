/*
 * Works out, for each message row, the time label shown above it, or null for none, and caches
 * each answer by message. getDisplayDate compares a message's send time with the one before it in
 * the list against the flow's merge interval, and only a message that starts a new group gets a
 * label. calcDisplayTime writes that label relative to the device's current day. Once cached, a
 * message keeps its first answer even if the list or the interval changes later.
 */
package com.taobao.message.chat.component.messageflow.view.helper;

import android.content.Context;

import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.messageflow.data.MessageVO;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 消息气泡的时间展示逻辑 (the chat generation of msg-ui's helper): a message's time is shown
 * unless it follows the one before it within the flow's merge interval.
 */
public class TimeFormateHelper {

    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, so Sunday (1) maps to index 0 and Saturday (7) to
     * index 6.
     */
    private static final String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    private final SimpleDateFormat mChatDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    private final SimpleDateFormat mTimeFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);
    /**
     * Null values are stored too, meaning "no label", so a merged message is not worked out again.
     */
    private final Map<MessageVO, String> mDisplayTimeMap = new HashMap<>();
    private final MessageFlowContract.Interface messageFlow;

    public TimeFormateHelper(Context context, MessageFlowContract.Interface messageFlow) {
        this.messageFlow = messageFlow;
    }

    /**
     * 获取将要显示的时间，如果不需要展示，则返回null
     */
    public String getDisplayDate(List<MessageVO> messageVOList, MessageVO messageVO, int position) {
        // containsKey rather than a null check on get is what lets a cached null count as a hit.
        if (mDisplayTimeMap.containsKey(messageVO)) {
            return mDisplayTimeMap.get(messageVO);
        }
        if (messageVOList == null) {
            return null;
        }
        String displayTime;
        // The first row, a list of fewer than two and a position past the end always get a label;
        // a position equal to the size still compares with the last element.
        if (messageVOList.size() < 2 || position <= 0 || position > messageVOList.size()) {
            displayTime = calcDisplayTime(messageVO.sendTime);
        } else {
            MessageVO pre = messageVOList.get(position - 1);
            // An interval of zero or less turns merging off, so every message gets a label.
            long interval = messageFlow.getMergeTimeInterval();
            // abs makes the order of the two messages irrelevant; with a five-minute interval,
            // messages at 10:00:00 and 10:04:59 merge, and the second gets null.
            if (pre != null && interval > 0 && Math.abs(messageVO.sendTime - pre.sendTime) < interval) {
                //时间过于接近,那么与上条消息合并展示
                displayTime = null;
            } else {
                displayTime = calcDisplayTime(messageVO.sendTime);
            }
        }
        mDisplayTimeMap.put(messageVO, displayTime);
        return displayTime;
    }

    private String calcDisplayTime(long sendTime) {
        // Labels count from today's midnight in the device's default time zone; times after it,
        // future ones included, read as today.
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(sendTime);
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        long startOfToday = today.getTimeInMillis();
        String time = mTimeFormat.format(new Date(sendTime));
        if (sendTime >= startOfToday) {
            return "今天 " + time;
        } else if (sendTime >= startOfToday - 24L * 3600 * 1000) {
            return "昨天 " + time;
        } else if (sendTime >= startOfToday - 6L * 24 * 3600 * 1000) {
            return WEEK[day.get(Calendar.DAY_OF_WEEK) - 1] + " " + time;
        }
        return mChatDateFormat.format(new Date(sendTime));
    }
}
