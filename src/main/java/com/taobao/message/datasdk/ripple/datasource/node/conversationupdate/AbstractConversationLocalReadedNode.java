/*
 * Computes the local changes for marking conversations as read. For each conversation it zeroes
 * the unread count and moves unread_number_time up to the last message time. When enabled, it also
 * moves offsetTime up to the last message time. Changes are stored as strings under localData in a
 * shared map from conversation code to action params. Callers can pre-fill that map, as the delete
 * path does. The boolean overload builds the map, writes it through the parent, and reports
 * whether anything changed.
 */
package com.taobao.message.datasdk.ripple.datasource.node.conversationupdate;

import com.taobao.message.constant.ConversationConstant;
import com.taobao.message.datasdk.kit.chain.ChainExecutor;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.message.service.inter.conversation.model.ConversationCode;
import com.taobao.message.service.inter.conversation.model.ConversationHelper;
import com.taobao.message.service.inter.tool.support.IdentifierSupport;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractConversationLocalReadedNode<IN_PARAM, OUT_PARAM> extends AbstractConversationUpdateNode<IN_PARAM, OUT_PARAM> {

    /**
     * Instance field that is overwritten for every conversation in the loop, so log lines carry
     * the code of the conversation being processed.
     */
    private String TAG;

    protected AbstractConversationLocalReadedNode(IdentifierSupport identifierSupport, ChainExecutor chainExecutor) {
        super(identifierSupport, chainExecutor);
    }

    @Override
    protected String getEventType() {
        return ConversationConstant.Event.CONVERSATION_UPDATE_EVENT_TYPE;
    }

    /**
     * Fills updateConversations in place. Only conversations that need a change get an entry, or
     * have their localData extended. Existing entries for other conversations are left alone.
     */
    protected void updateLocalConversationReadNumberAndOffsetTime(List<Conversation> list, Map<String, Object> extInfo, Map<ConversationCode, Map<String, Object>> updateConversations, Map<String, Object> mapChainExtra){
        for (Conversation conv : list) {
            TAG = "ConvLocalReaded-" + conv.getConvCode();
            ConversationHelper.getLocalData(conv);
            int unReadNum = ConversationHelper.getConversationUnreadNum(conv);
            MessageLog.i(TAG, "unReadNum = "+unReadNum);
            Map<String, Object> params = new HashMap<>();
            boolean isLocalUpdate = false;
            // Any non-zero count, including a negative one, is reset to the string "0". A count
            // that is already 0 adds nothing.
            if (unReadNum != 0) {
                params.put("unread_number", String.valueOf(0));
                isLocalUpdate = true;
            }

            // 比较lastMsgTime和unreadNumTime大小
            long lastMsgTime = ValueUtil.getLong(ConversationHelper.getLocalData(conv), "lastMessageTime", 0);
            long unreadNumTime = ValueUtil.getLong(ConversationHelper.getLocalData(conv), "unread_number_time", 0);
            MessageLog.i(TAG, "lastMsgTime = "+lastMsgTime+", unreadNumTime = "+unreadNumTime);
            // Example: lastMessageTime 1500 and unread_number_time 1200 give unread_number_time
            // "1500". Equal times, or an older last message, leave it unchanged.
            if (lastMsgTime > unreadNumTime) {
                params.put("unread_number_time", String.valueOf(lastMsgTime));
                isLocalUpdate = true;
            }

            // When the key is absent, the default true applies, so offsetTime is advanced unless
            // the caller explicitly passes false.
            boolean markReadUpdateOffsetTime = ValueUtil.getBoolean(extInfo, "markReadUpdateOffsetTime", true);
            if(markReadUpdateOffsetTime) {
                //更新offsettime
                //1.获取session的lastmessagetime 2.获取会话的offsettime 3.session的lastmessagetime > 会话的offsettime,偏移量更新为session中的lastmessagetime
                long conversationLastMessageTime =ValueUtil.getLong(ConversationHelper.getLocalData(conv), "lastMessageTime", 0);
                long conversationOffsetTime = ConversationHelper.getConversationOffsetTime(conv);
                MessageLog.i(TAG, "lastMsgTime="+ conversationLastMessageTime +", convOffsetTime="+conversationOffsetTime);
                // A missing or zero lastMessageTime never moves the offset. Example:
                // lastMessageTime 2000 and offsetTime 1800 give offsetTime "2000". With offsetTime
                // 2000 already stored, nothing is written.
                if (conversationLastMessageTime > 0 && conversationLastMessageTime > conversationOffsetTime) {
                    params.put("offsetTime", String.valueOf(conversationLastMessageTime));
                    isLocalUpdate = true;
                }
            }
            // Conversations with nothing to change get no entry here. This is what lets the caller
            // treat an empty map as "nothing changed".
            if (isLocalUpdate) {
                Map<String, Object> actionParams = updateConversations.get(conv.getConvCode());
                if(actionParams == null){
                    actionParams = new HashMap<>();
                    updateConversations.put(conv.getConvCode(), actionParams);
                }
                // The pre-existing localData is copied over the new params. If a key appears in
                // both, the value already in the map wins over the computed one.
                if(actionParams.containsKey("localData")){
                    params.putAll((Map<String, Object>)actionParams.get("localData"));
                }
                // Only the localData entry is replaced. Other action keys already present, such as
                // status from the delete path, stay as they were.
                actionParams.put("localData", params);
            }
        }
    }

    /**
     * 更新本地会话维度已读状态
     */
    protected boolean updateLocalConversationReadNumberAndOffsetTime(List<Conversation> list, Map<String, Object> extInfo, Map<String, Object> mapChainExtra){
        // A null or empty list returns false without writing or reporting.
        if(!CollectionUtil.isEmpty(list)){
            Map<ConversationCode, Map<String, Object>> updateConversations = new HashMap<>();
            updateLocalConversationReadNumberAndOffsetTime(list, extInfo, updateConversations, mapChainExtra);
            if(MessageLog.isDebug()) {
                MessageLog.d("RippleSDK.", identifierSupport.getType()+" updateConvNumber(" + updateConversations);
            }
            // The result is taken before the write. It is true exactly when at least one
            // conversation needed a read or offset change. ConversationLocalReadedNode uses it to
            // decide whether a remote update is needed.
            boolean result = !CollectionUtil.isEmpty(updateConversations);
            // Goes through the two-argument overload, so the write uses map-merge restore and
            // reports with needComposeData true.
            updateLocalConversations(updateConversations, mapChainExtra);
            return result;
        }
        return false;
    }
}
