package com.taobao.message.datasdk.facade.init;

import com.taobao.message.datasdk.facade.inter.impl.viewmap.IConversationViewMapOpenPoint;
import com.taobao.message.datasdk.facade.inter.impl.viewmap.IMessageViewMapOpenPoint;
import com.taobao.message.datasdk.facade.openpoint.IMsgArriveOpenPointProvider;
import com.taobao.messagesdkwrapper.messagesdk.msg.host.IMessageHost;

import java.util.List;

/**
 * The open points of one account and channel: the message engine's host and the view map and
 * message arrival open points of the data SDK.
 */
public interface MsgSDKNewOpenPointProvider {

    IMessageHost getIMessageHost();

    List<IConversationViewMapOpenPoint> getConversationViewMapOpenPointProviders();

    List<IMessageViewMapOpenPoint> getMessageViewMapOpenPointProviders();

    IMsgArriveOpenPointProvider getMsgArriveOpenPointProvider();
}
