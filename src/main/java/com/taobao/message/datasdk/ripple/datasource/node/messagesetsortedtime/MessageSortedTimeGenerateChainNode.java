/*
 * Assigns a sorted time to messages that lack one and passes the full input list on. Messages
 * whose sortedTime is zero or negative are collected and handed, in one batch, to the
 * RippleSortedTimeHelper for this identifier and type, together with the input's type, fetch type
 * and mock flag. Messages with a positive sortedTime are not passed to the helper.
 */
package com.taobao.message.datasdk.ripple.datasource.node.messagesetsortedtime;

import com.taobao.message.datasdk.kit.chain.INode;
import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.datasdk.kit.fulllink.FullLinkStatistic;
import com.taobao.message.datasdk.ripple.datasource.model.MessageSetSortedTimeData;
import com.taobao.message.datasdk.ripple.datasource.sortedtime.RippleSortedTimeHelper;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.tool.support.IdentifierSupport;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Description: Message set SortTime extend node
 *
 */
public class MessageSortedTimeGenerateChainNode implements INode<MessageSetSortedTimeData, List<Message>> {
    private IdentifierSupport identifierSupport;

    public MessageSortedTimeGenerateChainNode(IdentifierSupport identifierSupport) {
        this.identifierSupport = identifierSupport;
    }

    @Override
    public void handle(MessageSetSortedTimeData messageSetSortedTimeData, Map<String, Object> cxt,
                       Subscriber<? super List<Message>> subscriber) {
        MessageLog.i(FullLinkStatistic.TAG, "begin MessageSortedTimeGenerateChainNode");
        List<Message> messageList=new ArrayList<>();
        // For example, sorted times 0, 1700 and -1 give a batch made of the first and third
        // messages.
        for(Message message:messageSetSortedTimeData.messages){
            if(message.getSortedTime()<=0) {
                messageList.add(message);
            }
        }
        // The helper is not called at all when every message already has a positive sorted time.
        if(!CollectionUtil.isEmpty(messageList)){
            RippleSortedTimeHelper.getInstance(identifierSupport.getIdentifier(),identifierSupport.getType()).setSortedTime(messageSetSortedTimeData.type,messageList,messageSetSortedTimeData.fetchType,messageSetSortedTimeData.isMock);
        }

        MessageLog.i(FullLinkStatistic.TAG, "end MessageSortedTimeGenerateChainNode");
        // Emits the original list, not the filtered batch, so downstream gets every input message.
        subscriber.onNext(messageSetSortedTimeData.messages);
        subscriber.onCompleted();
    }
}
