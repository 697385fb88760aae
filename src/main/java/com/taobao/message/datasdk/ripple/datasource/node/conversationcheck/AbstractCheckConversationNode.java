/*
 * Base for nodes that check the conversations behind messages. getEventType returns the
 * conversation-arrive event type, and updateConvStatus lets subclasses make hidden conversations
 * visible again through the inherited updateLocalConversations.
 */
package com.taobao.message.datasdk.ripple.datasource.node.conversationcheck;

import com.taobao.message.constant.ConversationConstant;
import com.taobao.message.datasdk.kit.chain.ChainExecutor;
import com.taobao.message.datasdk.ripple.datasource.node.conversationupdate.AbstractConversationUpdateNode;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.message.service.inter.tool.support.IdentifierSupport;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 检查messages中的会话是否不存在或者隐藏
 *
 */

public abstract class  AbstractCheckConversationNode<IN_PARAM, OUT_PARAM> extends AbstractConversationUpdateNode<IN_PARAM, OUT_PARAM>{

    protected AbstractCheckConversationNode(IdentifierSupport identifierSupport, ChainExecutor chainExecutor) {
        super(identifierSupport, chainExecutor);
    }

    @Override
    protected String getEventType() {
        return ConversationConstant.Event.CONVERSATION_ARRIVE_EVENT_TYPE;
    }

    /**
     * Builds a map from convCode to a map holding status 0 for each conversation whose status is
     * 1, so statuses 0, 1, 1 give two entries. A null or empty list, or a list with no hidden
     * conversation, triggers no update.
     */
    protected void updateConvStatus(List<Conversation> conversations, Map<String,Object> bizCtx){
        Map updateMap = new HashMap<>();
        if(!CollectionUtil.isEmpty(conversations)){
            for(Conversation conversation : conversations){
                if (conversation.getStatus() == 1) {//被隐藏的会话，需要重新显现
                    Map<String,Object> map = new HashMap<>();
                    map.put("status",0);
                    updateMap.put(conversation.getConvCode(),map);
                }
            }
        }
        if(!updateMap.isEmpty()){
            if (MessageLog.isDebug()) {
                MessageLog.d("RippleSDK.", identifierSupport.getType() + " updateConvStatus(" + updateMap);
            }
            updateLocalConversations(updateMap, bizCtx);
        }

    }
}
