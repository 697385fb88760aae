/*
 * Writes deleteStatus 2 locally for each message in a revoke request, then forwards a revoke
 * result whose messages and revokeResult both hold the list returned by the inherited
 * updateLocalMsgs. Its input type, RevokeMessageData<Boolean>, is the output type of the remote
 * revoke node. The summary node later picks out messages by the same status value 2.
 */
package com.taobao.message.datasdk.ripple.datasource.node.messageupdate;

import com.taobao.message.constant.MessageConstant;
import com.taobao.message.datasdk.kit.chain.ChainExecutor;
import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.datasdk.ripple.datasource.model.RevokeMessageData;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.tool.support.IdentifierSupport;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageLocalRevokeNode extends AbstractMessageUpdateNode<RevokeMessageData<Boolean>, RevokeMessageData<Message>> {

    public MessageLocalRevokeNode(IdentifierSupport identifierSupport, ChainExecutor chainExecutor) {
        super(identifierSupport, chainExecutor);
    }

    @Override
    protected String getEventType() {
        return MessageConstant.Event.MESSAGE_UPDATE_EVENT_TYPE;
    }

    @Override
    public void handle(RevokeMessageData<Boolean> data, Map<String, Object> dataCtx, Subscriber<? super RevokeMessageData<Message>> subscriber) {

        Map<Message, Map<String, Object>> messageMap = new HashMap<>();
        // Null entries in the list are skipped, so only real messages reach the update.
        for (int i = 0; i < data.getMessages().size(); i++) {
            Message message = data.getMessages().get(i);
            if (message == null) {
                continue;
            }
            Map<String, Object> msgCodeMap = new HashMap<>();
            // 2 marks a revoked message, as opposed to 1 for a local delete.
            msgCodeMap.put("deleteStatus", 2);
            messageMap.put(message, msgCodeMap);
        }

        // Unlike the delete nodes, no empty check follows: an empty update result is still passed
        // on, leaving empty lists in the result.
        List<Message> deletedList = updateLocalMsgs(messageMap, dataCtx, true);
        RevokeMessageData<Message> result = new RevokeMessageData<Message>(data);
        result.setRevokeResult(deletedList);
        result.setMessages(deletedList);

        subscriber.onNext(result);
        subscriber.onCompleted();
    }
}
