/*
 * After a roam-list load, refreshes the conversation's last-message summary from the remote
 * messages of a request without a cursor. handle passes the input downstream and completes at
 * once. It then sorts a non-empty remote list by sortedTime and takes the newest message, stopping
 * if the conversation's summary already points at that message id. Otherwise a ChainScheduler task
 * updates the summary, and the last message time when that is newer. The task writes the
 * conversation through conversationStoreHelper.replaceBatch and raises an update event through
 * chain 1001. updateLastMsgSummary, updateLastMsgTime and the store helper come from the base
 * class.
 */
package com.taobao.message.datasdk.ripple.datasource.node.messagelist;

import com.taobao.message.constant.ConversationConstant;
import com.taobao.message.datasdk.kit.chain.AbstractChainExecutor;
import com.taobao.message.datasdk.kit.chain.ChainExecutor;
import com.taobao.message.datasdk.kit.chain.CurrentThreadScheduler;
import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.datasdk.kit.provider.ripple.ListMessageData;
import com.taobao.message.datasdk.kit.provider.ripple.LocalAndRemoteMessage;
import com.taobao.message.datasdk.ripple.datasource.impl.ICurrentConversation;
import com.taobao.message.datasdk.ripple.datasource.model.ReportConversationData;
import com.taobao.message.datasdk.ripple.datasource.node.messagereceive.AbstractConversationMessageSummaryUpdateNode;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.message.service.inter.conversation.model.ConversationHelper;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.tool.TextUtils;
import com.taobao.message.service.inter.tool.support.IdentifierSupport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class MessageListRoamLastSummaryUpdateConversationNode extends AbstractConversationMessageSummaryUpdateNode<ListMessageData<LocalAndRemoteMessage<Message>>, ListMessageData<LocalAndRemoteMessage<Message>>> {

    public MessageListRoamLastSummaryUpdateConversationNode(IdentifierSupport identifierSUpport, ICurrentConversation currentConversation, ChainExecutor chainExecutor){
        super(identifierSUpport, currentConversation, chainExecutor);
    }
    @Override
    public void handle(final ListMessageData<LocalAndRemoteMessage<Message>> inParam, final Map<String, Object> extInfo, Subscriber<? super ListMessageData<LocalAndRemoteMessage<Message>>> subscriber) {
               // Emitting first means the list reaches subscribers without waiting for the summary
               // work below, and nothing below can turn into an error for this stream.
               subscriber.onNext(inParam);
               subscriber.onCompleted();
               List<Message> messageList = inParam.getContent().getRemoteMessages();
               final Conversation conversation = inParam.getConversation();
               // Only requests without a cursor update the summary; an empty remote list or a
               // missing conversation leaves nothing to update.
               if(CollectionUtil.isEmpty(messageList) || conversation == null || inParam.getCursor() != null){
                   return;
               }
               // Sorts ascending by sortedTime in place on the list held by the input, so the last
               // element is the newest. For example, times 100, 300, 200 become 100, 200, 300, and
               // latestMsg is the 300 one.
               Collections.sort(messageList, new Comparator<Message>() {
                   @Override
                   public int compare(Message lhs, Message rhs) {
                       if (lhs.getSortedTime() < rhs.getSortedTime()) {
                           return -1;
                       } else if (lhs.getSortedTime() == rhs.getSortedTime()) {
                           return 0;
                       }
                       return 1;
                   }
               });
               final Message latestMsg = messageList.get(messageList.size() - 1);
               // If the current summary already carries the same message id, no store write or
               // event happens.
               if(conversation.getConvContent() != null && conversation.getConvContent().getMsgSummary() != null
                       && TextUtils.equals(conversation.getConvContent().getMsgSummary().getCode().getMessageId(),latestMsg.getMsgCode().getMessageId())) {
                   return;
               }
               AbstractChainExecutor.ChainScheduler scheduler = new AbstractChainExecutor.ChainScheduler();
               scheduler.run(new BaseRunnable() {
                   @Override
                   public void execute() {
                       // Reads the stored lastMessageTime from the conversation's local data. It
                       // defaults to 0 when absent, so any non-negative send time passes the check
                       // below.
                       long lastMessageTime = ValueUtil.getLong(ConversationHelper.getLocalData(conversation),"lastMessageTime",0L);
                       updateLastMsgSummary(conversation, latestMsg, true);
                       // The time only moves forward. With a stored value of 500 and a send time
                       // of 400, the summary still changes but the time stays at 500.
                       if(latestMsg.getSendTime() >= lastMessageTime) {
                           updateLastMsgTime(conversation, latestMsg, false);
                       }
                       List<Conversation> conversationList = new ArrayList<>();
                       conversationList.add(conversation);
                       // The update event reports the store's returned list, not the in-memory
                       // conversation.
                       List<Conversation> result = conversationStoreHelper.replaceBatch(conversationList);
                       ReportConversationData reportConversationData = new ReportConversationData(ConversationConstant.Event.CONVERSATION_UPDATE_EVENT_TYPE, result);
                       // Runs on the current thread with no callback, so the event fires inside
                       // this scheduled task and its outcome is not observed.
                       chainExecutor.execute(1001,reportConversationData,extInfo, null, new CurrentThreadScheduler());
                   }
               });
    }

}
