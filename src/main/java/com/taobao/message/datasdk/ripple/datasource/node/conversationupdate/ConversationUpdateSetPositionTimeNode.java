/*
 * Stamps the current time onto every update that changes a conversation's position, then passes
 * the same request object on. For each parameter map in the request value that has a position key,
 * it writes the timestamp as a string under positionTime in that map's localData sub-map. The maps
 * are edited in place, so the stamp reaches every holder of the same request.
 */
package com.taobao.message.datasdk.ripple.datasource.node.conversationupdate;

import com.taobao.message.datasdk.kit.chain.INode;
import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.datasdk.ripple.datasource.model.UpdateConversationData;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.TimeStamp;
import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.message.service.inter.conversation.model.ConversationCode;

import java.util.HashMap;
import java.util.Map;

public class ConversationUpdateSetPositionTimeNode implements INode<UpdateConversationData<Map<ConversationCode, Conversation>>, UpdateConversationData<Map<ConversationCode, Conversation>>> {
    @Override
    public void handle(UpdateConversationData<Map<ConversationCode, Conversation>> requestData, Map<String, Object> extInfo, Subscriber<? super UpdateConversationData<Map<ConversationCode, Conversation>>> subscriber) {
        Map<ConversationCode, Map<String, Object>> updateParamMap = requestData.getValue();
        // An empty or null value map is passed through untouched.
        if (!CollectionUtil.isEmpty(updateParamMap)) {
            for (Map<String, Object> param : updateParamMap.values()) {
                // Only the presence of the key matters, so a position entry whose value is null is
                // still stamped.
                if (param.containsKey("position")) {
                    Map localData = (Map) param.get("localData");
                    // When localData is absent, a new map is created and stored back into the
                    // parameters before the stamp is added.
                    if (localData == null) {
                        localData = new HashMap();
                        param.put("localData", localData);
                    }
                    localData.put("positionTime", String.valueOf(TimeStamp.getCurrentTimeStamp()));
                }
            }
        }
        subscriber.onNext(requestData);
        subscriber.onCompleted();
    }
}
