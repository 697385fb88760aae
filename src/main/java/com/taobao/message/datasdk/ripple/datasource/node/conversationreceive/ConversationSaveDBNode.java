/*
 * Saves a batch of conversations to the local store, merging each with any stored copy that has
 * the same conversation code. All stored rows for the batch's codes are fetched in one query. Each
 * incoming conversation then goes either into an add map (not stored yet) or into a replace map
 * (merged with the stored copy). Before writing, each list has its last-message summary,
 * last-message time and unread-number time refreshed from the message summaries. The subscriber
 * receives the written adds followed by the written replaces.
 */
package com.taobao.message.datasdk.ripple.datasource.node.conversationreceive;

import com.taobao.message.datasdk.kit.chain.ChainExecutor;
import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.datasdk.ripple.datasource.impl.ICurrentConversation;
import com.taobao.message.datasdk.ripple.datasource.model.ConversationSaveData;
import com.taobao.message.datasdk.ripple.datasource.node.messagereceive.AbstractConversationMessageSummaryUpdateNode;
import com.taobao.message.datasdk.ripple.util.ConversationConverter;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.message.service.inter.conversation.model.ConversationCode;
import com.taobao.message.service.inter.conversation.model.ConversationCodeHelper;
import com.taobao.message.service.inter.conversation.model.ConversationHelper;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.message.model.MessageSummary;
import com.taobao.message.service.inter.message.model.UnReadInfo;
import com.taobao.message.service.inter.tool.support.IdentifierSupport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description 数据库存储会话列表数据
 */
public class ConversationSaveDBNode extends AbstractConversationMessageSummaryUpdateNode<ConversationSaveData, List<Conversation>> {

    public ConversationSaveDBNode(IdentifierSupport identifierSupport, ICurrentConversation currentConversation, ChainExecutor chainExecutor) {
        super(identifierSupport, currentConversation, chainExecutor);
    }

    @Override
    public void handle(ConversationSaveData conversationSaveData, Map<String, Object> params, final Subscriber<? super List<Conversation>> subscriber) {
        List<String> convCodeList = new ArrayList<String>();
        // The lookup keys go through ConversationCodeHelper.getCode; the maps below are keyed by
        // the ConversationCode itself, which compares by that code.
        for (Conversation add : conversationSaveData.conversations){
            convCodeList.add(ConversationCodeHelper.getCode(add.getConvCode()));
        }
        //query from db by convcodes
        List<Conversation> conversationList = conversationStoreHelper.query(new Conversation(), -1, convCodeList);
        Map<ConversationCode,Conversation> convMapFromDb = new HashMap<ConversationCode,Conversation>();
        // A null query result counts as no stored conversations, so every incoming one becomes an
        // add.
        if (conversationList != null){
            for (Conversation conversation:conversationList){
                // If two stored rows share a code, the later row wins.
                convMapFromDb.put(conversation.getConvCode(),conversation);
            }
        }
        Map<ConversationCode,Conversation> addConversation = new HashMap<ConversationCode,Conversation>();
        Map<ConversationCode,Conversation> replaceConversations = new HashMap<ConversationCode,Conversation>();
        // Incoming duplicates share a map key, so for each code only the last conversation in the
        // input is kept.
        for (Conversation conversation:conversationSaveData.conversations){
            Conversation conversationFromDb = convMapFromDb.get(conversation.getConvCode());//entity in db
            if (conversationFromDb == null){//not in db,add it
                // With newConvDelete set, a conversation that is not stored yet is added with
                // status 1.
                if (conversationSaveData.newConvDelete){
                    conversation.setStatus(1);
                }
                addConversation.put(conversation.getConvCode(),conversation);
                continue;
            }else{
                // The last argument is the inverse of cleanLocalData: true when cleanLocalData is
                // false, false when it is true.
                Conversation merged = ConversationConverter.conversationMerge(conversationFromDb,conversation,!conversationSaveData.cleanLocalData);
                // A stored status of 1 overrides whatever status the merge produced, so an
                // incoming update cannot lift it.
                if (conversationFromDb.getStatus() == 1){
                    merged.setStatus(conversationFromDb.getStatus());
                }
                replaceConversations.put(merged.getConvCode(),merged);
            }
        }
        // Both lists follow HashMap iteration order, not the input order.
        List<Conversation> addList = new ArrayList<>(addConversation.values()); 
        List<Conversation> replaceList = new ArrayList<>(replaceConversations.values());
        List<Conversation> addResultList = new ArrayList<>();
        List<Conversation> replaceResultList = new ArrayList<>();
        if (!addList.isEmpty()) {
            // The refresh runs before the write so the stored rows carry the updated summary and
            // times.
            addList = updateConvLastMsgSummaryAndTimeAndUnreadNumTime(addList);
            addResultList = conversationStoreHelper.addBatch(addList);
        }
        if (!replaceList.isEmpty()) {
            replaceList = updateConvLastMsgSummaryAndTimeAndUnreadNumTime(replaceList);
            replaceResultList = conversationStoreHelper.replaceBatch(replaceList);
        }

        final List<Conversation> ret = new ArrayList<>();
        // If addBatch returns null or an empty list, the prepared addList is used instead, so the
        // subscriber still gets what was sent to the store. The replace results follow the same
        // rule.
        if (!CollectionUtil.isEmpty(addResultList)) {
            ret.addAll(addResultList);
        }else if (!CollectionUtil.isEmpty(addList)) {
            ret.addAll(addList);
        }
        if (!CollectionUtil.isEmpty(replaceResultList)) {
            ret.addAll(replaceResultList);
        }else if (!CollectionUtil.isEmpty(replaceList)) {
            ret.addAll(replaceList);
        }
        subscriber.onNext(ret);
        subscriber.onCompleted();
    }

    /**
     * Edits each conversation in place and returns the same list, or null for null. A conversation
     * is updated only when its summary time is at least the "lastMessageTime" in its local data,
     * which counts as 0 when absent. In that case a Message built from the summary drives the
     * last-summary and last-time updates. For example, local 500 and summary 600 updates, equal
     * times also update, and summary 400 leaves the conversation unchanged. A conversation without
     * a summary is skipped.
     */
    private List<Conversation> updateConvLastMsgSummaryAndTimeAndUnreadNumTime(List<Conversation> conversations){
        if (conversations == null)
            return null;
        for (Conversation conversation : conversations) {
            long localLastMsgTime = ValueUtil.getLong(ConversationHelper.getLocalData(conversation),"lastMessageTime",0L);
            if(conversation.getConvContent() == null || conversation.getConvContent().getMsgSummary() == null)
                continue;
            long newLastMsgTime = conversation.getConvContent().getMsgSummary().getMessageTime();
            if (newLastMsgTime >=  localLastMsgTime){
                MessageSummary messageSummary = conversation.getConvContent().getMsgSummary();
                Message message = new Message();
                message.setSendTime(messageSummary.getMessageTime());
                message.setSummary(messageSummary.getContent());
                if (messageSummary.getSenderTarget() != null){
                    message.setSender(Target.obtain(messageSummary.getSenderTarget().getTargetType(), messageSummary.getSenderTarget().getTargetId()));
                }
                message.setSendStatus(messageSummary.getSendStatus());
                message.setDeleteStatus(messageSummary.getDeleteStatus());
                UnReadInfo readInfo = new UnReadInfo();
                readInfo.setReadStatus(messageSummary.getReadStatus());
                message.setUnReadInfo(readInfo);
                message.setMsgType(messageSummary.getMsgType());
                updateLastMsgSummary(conversation,message,false);
                updateLastMsgTime(conversation,message,false);
                // The unread-number time is set only when the unread count is 0 and no time is
                // stored yet. It gets the summary time as a string, for example "600".
                if (ConversationHelper.getConversationUnreadNum(conversation) == 0 ){
                    if(ValueUtil.getLong(ConversationHelper.getLocalData(conversation),"unread_number_time",0L) == 0) {
                        ConversationHelper.getLocalData(conversation).put("unread_number_time",String.valueOf(newLastMsgTime));
                    }
                }
            }
        }
        return conversations;
    }

}
