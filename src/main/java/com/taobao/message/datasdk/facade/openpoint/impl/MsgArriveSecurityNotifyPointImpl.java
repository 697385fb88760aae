/*
 * Arrival hook that writes a debug log line with the account, the channel type and the number of
 * messages that arrived.
 */
package com.taobao.message.datasdk.facade.openpoint.impl;

import com.taobao.message.datasdk.facade.openpoint.IMsgArriveOpenPoint;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.List;

/**
 * Security notice on arrival; there is no security service here, the arrival is logged.
 */
public class MsgArriveSecurityNotifyPointImpl implements IMsgArriveOpenPoint {

    private static final String TAG = "MsgArriveSecurityNotify";

    private final String identifier;
    private final String channelType;

    public MsgArriveSecurityNotifyPointImpl(String identifier, String channelType) {
        this.identifier = identifier;
        this.channelType = channelType;
    }

    @Override
    public void onMessageArrive(List<Message> msgList) {
        // A null list is logged as 0 arrivals instead of throwing, so the line ends in "arrive 0".
        MessageLog.d(TAG, identifier + " " + channelType + " arrive " + (msgList == null ? 0 : msgList.size()));
    }
}
