/*
 * Works out the date label shown above a message bubble, or null when the bubble should share the
 * label of the message just before it. getDisplayDate consults a per-message cache and otherwise
 * calls getMergeForTimeMode, which compares send times with the flow's merge interval and formats
 * through calcDisplayTime. The cache lasts as long as the helper, so a message's label is computed
 * only once.
 */
package com.taobao.message.ui.messageflow.view.helper;

import android.content.Context;
import android.util.Log;

import com.taobao.message.ui.messageflow.base.MessageFlowViewContract;
import com.taobao.message.ui.messageflow.data.MessageVO;
import com.taobao.message.ui.messageflow.view.util.TimeUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import message.taobao.com.message_ui.R;

/**
 * 消息气泡的时间展示逻辑
 */

public class TimeFormateHelper {
    private static final String TAG = "TimeFormateHelper";
    /**
     * 展示的时间格式
     */
    private SimpleDateFormat mChatDateFormat;
    /**
     * Holds null values too, meaning the time was merged into the previous message's label.
     */
    private Map<MessageVO, String> mDisplayTimeMap = new HashMap();
    private MessageFlowViewContract.Interface messageFlow;

    public TimeFormateHelper(Context context, MessageFlowViewContract.Interface messageFlow) {
        mChatDateFormat = new SimpleDateFormat(context.getResources().getString(R.string.date_format));
        this.messageFlow = messageFlow;
    }

    /**
     * 获取将要显示的时间，如果不需要展示，则返回null
     */
    public String getDisplayDate(List<MessageVO> messageVOList, MessageVO messageVO, int position) {
        String displayDate = null;
        // containsKey is used rather than a null check on get, so a cached null is reused instead
        // of being recalculated.
        if (mDisplayTimeMap.containsKey(messageVO)) {
            displayDate = mDisplayTimeMap.get(messageVO);
        } else if (messageVOList != null) {
            displayDate = getMergeForTimeMode(messageVOList, messageVO, position);
        }
        return displayDate;
    }

    private String getMergeForTimeMode(List<MessageVO> messageVOList, MessageVO messageVO, int position) {
        String displayTime;
        if (messageVOList.size() < 2) {
            //消息小于2 的时候不合并展示 
            displayTime = calcDisplayTime(messageVO.sendTime);
        } else if (position == 0) {
            //始终显示第一条消息时间 
            displayTime = calcDisplayTime(messageVO.sendTime);
        } else {
            MessageVO preSendMessageVo = messageVOList.get(position - 1);
            long currentSendTime = messageVO.sendTime;
            if (preSendMessageVo != null) {
                long preSendTime = preSendMessageVo.sendTime;
                // Integer division makes the check true only when the gap is under one interval:
                // with an interval of 300000 ms, a 120000 ms gap gives 0 and merges, while a
                // 300000 ms gap gives 1 and shows a label. A non-positive interval turns merging
                // off.
                if (messageFlow.getMergeTimeInterval() > 0
                        && Math.abs((currentSendTime - preSendTime) / messageFlow.getMergeTimeInterval()) < 1) {
                    //时间过于接近,那么与上条消息合并展示
                    displayTime = null;
                } else {
                    displayTime = calcDisplayTime(currentSendTime);
                }
            } else {
                displayTime = calcDisplayTime(currentSendTime);
            }
        }
        //缓存已经展示过的时间
        mDisplayTimeMap.put(messageVO, displayTime);
        return displayTime;
    }

    /**
     * 根据现有的时间规则，计算返回合适合理的展示数据
     *
     * @param currentSendTime 消息发送时间
     */
    private String calcDisplayTime(long currentSendTime) {
        String displayTime = null;
        // The configured date format must put the time part from index 11 onward, because the
        // branches below keep only that suffix after a day word.
        displayTime = mChatDateFormat.format(new Date(currentSendTime));
        try {
            int dayCount = TimeUtil.isToday(currentSendTime);
            if (dayCount == -2) {
                //本周改为显示 周x 
                displayTime = TimeUtil.getWeekOfTime(currentSendTime) + displayTime.substring(11);
            } else if (dayCount == -1) {
                //昨天改为显示 昨天+ 具体时间
                displayTime = "昨天 " + displayTime.substring(11);
            } else if (dayCount == 0) {
                //将今天改为今天+具体时间 
                displayTime = "今天 " + displayTime.substring(11);
            }
        } catch (ParseException e) {
            // On a parse failure the full formatted date is kept.
            Log.d(TAG, e.getMessage());
        }
        return displayTime;
    }


}
