/*
 * Validates a conversation update request before the chain continues. A null value, or any
 * per-conversation change map containing modifyTime, cvsType, targetId or targetType, ends the
 * node with a RippleRuntimeException. Otherwise the same request object is forwarded unchanged and
 * the node completes.
 */
package com.taobao.message.datasdk.ripple.datasource.node.conversationupdate;

import com.taobao.message.datasdk.kit.chain.INode;
import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.datasdk.ripple.datasource.exception.RippleRuntimeException;
import com.taobao.message.datasdk.ripple.datasource.model.UpdateConversationData;
import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.message.service.inter.conversation.model.ConversationCode;
import com.taobao.message.service.inter.tool.TextUtils;

import java.util.Iterator;
import java.util.Map;

public class CheckConversationUpdateParamValidNode implements INode<UpdateConversationData<Map<ConversationCode, Conversation>>, UpdateConversationData<Map<ConversationCode, Conversation>>> {


    @Override
    public void handle(UpdateConversationData<Map<ConversationCode, Conversation>> updateConversationData, Map<String, Object> extInfo, Subscriber<? super UpdateConversationData<Map<ConversationCode, Conversation>>> subscriber) {
        // Rejects a missing value before iteration, which would otherwise fail with a
        // NullPointerException.
        if(updateConversationData.getValue() == null){
            subscriber.onError(new RippleRuntimeException("updateConversationData.value is null"));
            return;
        }
        Iterator<Map.Entry<ConversationCode, Map<String, Object>>> iterator = updateConversationData.getValue().entrySet().iterator();
        while(iterator.hasNext()){
            Map.Entry<ConversationCode, Map<String, Object>> entry = iterator.next();
            // Each entry's value is read as a map of field names to new values. A null change map
            // for any conversation throws a NullPointerException here.
            Iterator<String> itor = entry.getValue().keySet().iterator();
            boolean stop = false;
            while(itor.hasNext()){
                String key = itor.next();
                // The first forbidden key found in any conversation's changes stops the whole
                // check. The remaining conversations are not examined.
                if(TextUtils.equals(key, "modifyTime") || TextUtils.equals(key, "cvsType") || TextUtils.equals(key, "targetId") || TextUtils.equals(key, "targetType")){
                    subscriber.onError(new RippleRuntimeException("conversation.modifyTime|cvsType|targetId|targetType cannot be modified"));
                    stop = true;
                    break;
                }
            }
            // Returning after onError keeps onNext and onCompleted from also firing for a rejected
            // request.
            if(stop){
                return;
            }
        }
        // Only reached when every conversation's changes avoid all four protected fields.
        subscriber.onNext(updateConversationData);
        subscriber.onCompleted();
    }
}
