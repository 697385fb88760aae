/*
 * Translates between the service-level Message model and the stored MessagePO, so callers can
 * store and read messages without touching the ORM. Most methods convert their input with the
 * MessageConverter for this identifier and type. They pass the result to a MessageStore built with
 * the same pair and convert what the store returns back into messages. countByCondition and
 * deleteByConvIds pass straight through to the store.
 */
package com.taobao.message.datasdk.ripple.store;

import android.support.annotation.NonNull;

import com.taobao.message.datasdk.orm.model.ChangeSenseableModel;
import com.taobao.message.datasdk.orm.model.MessagePO;
import com.taobao.message.datasdk.ripple.util.MessageConverter;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.tool.condition.Condition;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Desc: 消息持久化处理帮助类
 */

public class MessageStoreHelper {

    /**
     * Created once in the constructor with the same identifier and type that every converter call
     * uses, so conversion and storage refer to the same target.
     */
    private MessageStore messageStore;

    private String type;

    private String identifier;

    public MessageStoreHelper(String identifier, String type){
        this.identifier = identifier;
        this.type = type;
        messageStore = new MessageStore(identifier, type);
    }

    /**
     * The store returns its own MessagePO, which is converted back together with the original
     * message instead of being converted on its own.
     */
    public Message add(Message message) {
        MessagePO messagePO = MessageConverter.instance(identifier, type).parseMessageToMessagePO(message);
        messagePO = messageStore.add(messagePO);
        return MessageConverter.instance(identifier, type).parseMessagePOToMessageQuikly(messagePO, message);
    }

    public Message replace(Message message) {
        MessagePO messagePO = MessageConverter.instance(identifier, type).parseMessageToMessagePO(message);
        messagePO = messageStore.replace(messagePO);
        return MessageConverter.instance(identifier, type).parseMessagePOToMessageQuikly(messagePO, message);
    }

    /**
     * Both condition queries only convert the returned PO list; the condition goes to the store
     * unchanged.
     */
    public List<Message> queryByCondition(@NonNull Condition condition, int limit){
        List<MessagePO> messagePOList = messageStore.queryByCondition(condition, limit);
        return MessageConverter.instance(identifier, type).listParseMessagePOToMessage(messagePOList);
    }

    public List<Message> queryByCondition(int offset, int limit, Condition condition){
        List<MessagePO> messagePOList = messageStore.queryByCondition(offset, limit, condition);
        return MessageConverter.instance(identifier, type).listParseMessagePOToMessage(messagePOList);
    }

    /**
     * The query time is set on the converted model after conversion, so it reaches
     * MessageStore.query together with the other fields taken from the message.
     */
    public List<Message> query(Message message, long time, int limit, boolean desc, List<String> messageIds, Condition condition) {
        MessageLog.e("messageUILoad", "start query");
        MessagePO messagePO = MessageConverter.instance(identifier, type).parseMessageToMessagePO(message);
        messagePO.setQueryTime(time);

        List<MessagePO> messagePOList = messageStore.query(messagePO, limit, desc, messageIds, condition);
        MessageLog.e("messageUILoad", "end query");
        return MessageConverter.instance(identifier, type).listParseMessagePOToMessage(messagePOList);
    }

    /**
     * Builds a bare MessagePO for each parameter that holds only the message id, client id and
     * field map, and passes RESTORE_STRATEGY_MAP_MERGE to the store. paramList, each param.message
     * and its msg code must be non-null because they are read without checks.
     */
    public List<Message> update(List<UpdateMessageParam> paramList){
        List<MessagePO> poList = new ArrayList<MessagePO>();
        for(UpdateMessageParam param : paramList){
            MessagePO po = new MessagePO();
            po.setMsgID(param.message.getMsgCode().getMessageId());
            po.setClientID(param.message.getMsgCode().getClientId());
            po.setStoreSenseableMap(param.storeSenseableMap);
            poList.add(po);
        }
        List<MessagePO> messagePOList = messageStore.update(poList, ChangeSenseableModel.RestoreStrategy.RESTORE_STRATEGY_MAP_MERGE);
        return MessageConverter.instance(identifier, type).listParseMessagePOToMessage(messagePOList);
    }

    /**
     * The stored PO list is converted back together with the original messages, in the same way as
     * add.
     */
    public List<Message> addBatch(List<Message> messages) {
        List<MessagePO> messagePOList = MessageConverter.instance(identifier, type).listParseMessageToMessagePO(messages);
        messagePOList = messageStore.addBatch(messagePOList);
        return MessageConverter.instance(identifier, type).listParseMessagePOToMessageQuikly(messagePOList, messages);
    }

    public List<Message> replaceBatch(List<Message> messages) {
        List<MessagePO> messagePOList = MessageConverter.instance(identifier, type).listParseMessageToMessagePO(messages);
        messagePOList = messageStore.replaceBatch(messagePOList);
        return MessageConverter.instance(identifier, type).listParseMessagePOToMessageQuikly(messagePOList, messages);
    }

    public long countByCondition(Condition condition) {
        return messageStore.countByCondition(condition);
    }

    public boolean deleteByConvIds(List<String> cids) {
        return messageStore.deleteByConvs(cids);
    }

    /**
     * Pairs the message whose ids select the row with the map of fields to store for it; update
     * reads only the message's msg code.
     */
    public static class UpdateMessageParam{
        public Message message;
        public Map<String, Object> storeSenseableMap;

        public UpdateMessageParam(Message message, Map<String, Object> storeSenseableMap){
            this.message = message;
            this.storeSenseableMap = storeSenseableMap;
        }
    }
}
