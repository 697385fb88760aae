package com.taobao.message.datasdk.facade.openpoint.impl;

import android.text.TextUtils;

import com.taobao.message.datasdk.facade.openpoint.DataOpenPointManager;
import com.taobao.message.datasdk.facade.openpoint.IBaseSdkPoint;
import com.taobao.message.datasdk.facade.openpoint.IMessageSummaryOpenPoint;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.List;

/**
 * The summary of a message as the channel's summary open points give it: the first non-empty one,
 * null when none gives one.
 */
public class MessageSummaryOpenPointHelper {

    public static String getMessageSummaryByOpenPoint(String identifier, String channelType, Message message) {
        List<IBaseSdkPoint> points = DataOpenPointManager.getInstance().getOpenPointInstance(identifier, channelType, IMessageSummaryOpenPoint.class);
        if (points == null) {
            return null;
        }
        for (IBaseSdkPoint point : points) {
            String summary = ((IMessageSummaryOpenPoint) point).calculateMsgSummary(message);
            if (!TextUtils.isEmpty(summary)) {
                return summary;
            }
        }
        return null;
    }
}
