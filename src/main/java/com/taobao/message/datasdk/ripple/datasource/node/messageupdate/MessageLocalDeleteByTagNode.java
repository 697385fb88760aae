/*
 * Marks every stored message whose tag is among the input tags as deleted in the local store, then
 * passes the original tag list downstream. The tag query yields messages that handle turns into
 * per-message change maps for the inherited updateLocalMsgs. The subscriber then gets either the
 * tags plus completion or an error. getEventType overrides the base class hook with the delete
 * event type.
 */
package com.taobao.message.datasdk.ripple.datasource.node.messageupdate;

import com.taobao.message.constant.MessageConstant;
import com.taobao.message.datasdk.kit.chain.ChainExecutor;
import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.datasdk.orm.condition.PropertyCondition;
import com.taobao.message.datasdk.orm.dao.MessagePODao;
import com.taobao.message.datasdk.ripple.datasource.exception.RippleRuntimeException;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.tool.condition.OperatorEnum;
import com.taobao.message.service.inter.tool.support.IdentifierSupport;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 删除本地消息 根据タグ
 *
 */
public class MessageLocalDeleteByTagNode extends AbstractMessageUpdateNode<List<String>, List<String>> {

    public MessageLocalDeleteByTagNode(IdentifierSupport identifierSupport, ChainExecutor chainExecutor) {
        super(identifierSupport, chainExecutor);
    }

    @Override
    protected String getEventType() {
        return MessageConstant.Event.MESSAGE_DELETE_EVENT_TYPE;
    }

    @Override
    public void handle(List<String> inputTags, Map<String, Object> dataCtx, Subscriber<? super List<String>> subscriber) {
        // Builds a tag IN (inputTags) condition, which is handed to queryByCondition together with
        // the value 5000.
        PropertyCondition condition = new PropertyCondition(MessagePODao.Properties.Tag, OperatorEnum.IN, inputTags);
        List<Message> messages = messageStoreHelper.queryByCondition(condition, 5000);
        // No matching messages is not an error: the tags are passed on and the node completes, so
        // deleting unknown tags succeeds with nothing written.
        if (CollectionUtil.isEmpty(messages)) {
            subscriber.onNext(inputTags);
            subscriber.onCompleted();
            return;
        }
        Map<Message, Map<String, Object>> messageMap = new HashMap<>();
        for (Message message : messages) {
            Map<String, Object> msgCodeMap = new HashMap<>();
            // deleteStatus 1 marks a local delete; the revoke node writes 2 instead, and the
            // revoke summary node looks only for 2.
            msgCodeMap.put("deleteStatus", 1);
            messageMap.put(message, msgCodeMap);
        }
        List<Message> deletedList = updateLocalMsgs(messageMap, dataCtx, true);
        // An empty result from the update means nothing was written, so the chain is failed
        // instead of continued.
        if (CollectionUtil.isEmpty(deletedList)) {
            subscriber.onError(new RippleRuntimeException("delete by conversation error"));
            return;
        }
        // Downstream receives the input tags, not the deleted messages.
        subscriber.onNext(inputTags);
        subscriber.onCompleted();

    }
}
