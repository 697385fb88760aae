/*
 * Marks conversations as deleted in local storage. For each conversation it builds a change map
 * that sets status to 1 and clears the local atMessageId. It then lets the parent merge in the
 * read and offset fields, writes everything in one store update, and reports the result as a
 * delete event. Subclasses only decide which conversations to pass in.
 */
package com.taobao.message.datasdk.ripple.datasource.node.conversationupdate;

import com.taobao.message.constant.ConversationConstant;
import com.taobao.message.datasdk.kit.chain.ChainExecutor;
import com.taobao.message.datasdk.orm.model.ChangeSenseableModel;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.message.service.inter.conversation.model.ConversationCode;
import com.taobao.message.service.inter.tool.support.IdentifierSupport;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractConversationLocalDeleteNode<IN_PARAM, OUT_PARAM> extends AbstractConversationLocalReadedNode<IN_PARAM, OUT_PARAM> {

    public AbstractConversationLocalDeleteNode(IdentifierSupport identifierSupport, ChainExecutor chainExecutor) {
        super(identifierSupport, chainExecutor);
    }

    @Override
    protected String getEventType() {
        // Overrides the parent's update event type, so the report fired inside
        // updateLocalConversations carries the delete type.
        return ConversationConstant.Event.CONVERSATION_DELETE_EVENT_TYPE;
    }

    /**
     * 删除会话实现
     */
    protected List<Conversation> deleteConversations(List<Conversation> list, Map<String, Object> extInfo){
        // A null or empty list returns null without touching the store or firing a report.
        if(CollectionUtil.isEmpty(list)){
            return null;
        }
        Map<ConversationCode, Map<String, Object>> updateConversations = new HashMap<>();
        for (Conversation conv:list) {
            Map<String, Object> actionParams = new HashMap<>();
            actionParams.put("status", 1);
            Map<String, Object> params = new HashMap<>();
            params.put("atMessageId", "");
            actionParams.put("localData", params);
            updateConversations.put(conv.getConvCode(), actionParams);
        }
        // Passing null for the read options means the markReadUpdateOffsetTime flag takes its
        // default of true. The parent copies the existing localData (atMessageId "") into its own
        // params, so the merged localData keeps both the cleared id and the read fields.
        updateLocalConversationReadNumberAndOffsetTime(list, null, updateConversations, extInfo);
        // Calls the full overload with needComposeData false, unlike the read path, which goes
        // through the two-argument overload with true.
        return updateLocalConversations(updateConversations, ChangeSenseableModel.RestoreStrategy.RESTORE_STRATEGY_MAP_MERGE, false, extInfo);
    }
}
