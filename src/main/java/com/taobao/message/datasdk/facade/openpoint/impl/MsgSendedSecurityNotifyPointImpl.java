/*
 * After-send hook that writes a debug log line with the account from its user context and the
 * number of messages sent.
 */
package com.taobao.message.datasdk.facade.openpoint.impl;

import com.taobao.message.datasdk.facade.openpoint.IBaseSdkPoint;
import com.taobao.message.datasdk.facade.openpoint.IMsgSendAfterOpenPoint;
import com.taobao.message.datasdk.facade.openpoint.UserContext;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageProgress;

import java.util.List;

/**
 * Security notice after sending; there is no security service here, the send is logged.
 */
public class MsgSendedSecurityNotifyPointImpl implements IMsgSendAfterOpenPoint, IBaseSdkPoint {

    private static final String TAG = "MsgSendedSecurityNotify";

    private UserContext userContext;

    @Override
    public void onInitContext(UserContext context) {
        this.userContext = context;
    }

    @Override
    public void onMsgSended(List<SendMessageProgress> msgList) {
        // Before onInitContext the context is null and an empty account is logged; a null list
        // logs a count of 0.
        MessageLog.d(TAG, (userContext == null ? "" : userContext.getIdentifier()) + " sent " + (msgList == null ? 0 : msgList.size()));
    }
}
