/*
 * Arrival hook that passes newly arrived messages to the IByPassService looked up in the
 * GlobalContainer for this account and channel type.
 */
package com.taobao.message.datasdk.facade.openpoint.impl;

import com.taobao.message.datasdk.facade.bc.splitflow.IByPassService;
import com.taobao.message.datasdk.facade.openpoint.IMsgArriveOpenPoint;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.List;

/**
 * On arrival, hands the messages to the channel's split flow, which moves their conversations to
 * the service account that answered.
 */
public class MsgArriveChangeConvReceiveTarget implements IMsgArriveOpenPoint {

    private final String identifier;
    private final String channelType;

    public MsgArriveChangeConvReceiveTarget(String identifier, String channelType) {
        this.identifier = identifier;
        this.channelType = channelType;
    }

    @Override
    public void onMessageArrive(List<Message> msgList) {
        IByPassService byPassService = GlobalContainer.getInstance().get(IByPassService.class, identifier, channelType);
        // The service is looked up on every arrival, not cached. The call is skipped when the
        // service is missing or the list is null or empty, so arrivals without a registered
        // service pass without error.
        if (byPassService != null && msgList != null && !msgList.isEmpty()) {
            byPassService.changeConversationContext(msgList);
        }
    }
}
