/*
 * Makes stored messages ready to resend. It finds their local copies by client id and rejects the
 * batch if any copy is already marked sent. It then sets each copy to sending and carries the
 * input's conversation biz type and view map onto it. Finally it runs chain 13 with the copies and
 * chain 1000 with an update report. The subscriber receives the stored copies, not the input
 * messages.
 */
package com.taobao.message.datasdk.ripple.datasource.node.messageresend;

import com.taobao.message.constant.MessageConstant;
import com.taobao.message.datasdk.kit.chain.ChainExecutor;
import com.taobao.message.datasdk.kit.chain.INode;
import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.datasdk.orm.condition.PropertyCondition;
import com.taobao.message.datasdk.orm.dao.MessagePODao;
import com.taobao.message.datasdk.ripple.datasource.exception.RippleRuntimeException;
import com.taobao.message.datasdk.ripple.datasource.model.LocalMessageSaveData;
import com.taobao.message.datasdk.ripple.datasource.model.ReportMessageData;
import com.taobao.message.datasdk.ripple.store.MessageStoreHelper;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.tool.condition.OperatorEnum;
import com.taobao.message.service.inter.tool.condition.OrCondition;
import com.taobao.message.service.inter.tool.support.IdentifierSupport;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResendMessageLocalSaveNode implements INode<List<Message>,List<Message>> {

    private MessageStoreHelper messageStoreHelper;
    private IdentifierSupport identifierSupport;
    private ChainExecutor chainExecutor;
    public ResendMessageLocalSaveNode(IdentifierSupport identifierSupport, ChainExecutor chainExecutor){
        this.identifierSupport = identifierSupport;
        messageStoreHelper = new MessageStoreHelper(identifierSupport.getIdentifier(),identifierSupport.getType());
        this.chainExecutor = chainExecutor;
    }

    /**
     * Replaces the store built in the constructor. queryMessage reads this field on each handle
     * call.
     */
    public void setMessageStoreHelper(MessageStoreHelper messageStoreHelper){
        this.messageStoreHelper = messageStoreHelper;
    }

    /**
     * 重发时重置消息使其变成发送中状态
     * @param in
     * @param context
     * @param subscriber
     */
    @Override
    public void handle(List<Message> in, final Map<String, Object> context, final Subscriber<? super List<Message>> subscriber) {
        if(CollectionUtil.isEmpty(in)){
            subscriber.onError(new RippleRuntimeException("2000","messagePOs is empty"));
            return;
        }
        // Both maps are keyed from the caller's messages so that each stored copy can be matched
        // back to its input, by conversation identifier or by client id. A later input with the
        // same key replaces an earlier one.
        final Map<Object,Integer> conversationBiztypeCache = new HashMap<>();
        final Map<String,Message> messageCache = new HashMap<>();
        for (Message message:in){
            conversationBiztypeCache.put(message.getConversationIdentifier(),message.getConversationIdentifier().getBizType());
            if(message.getMsgCode() != null) {
                messageCache.put(message.getMsgCode().getClientId(), message);
            }
        }
        List<Message> locals = queryMessage(in);
        if(locals == null || locals.isEmpty()){
            subscriber.onError(new RippleRuntimeException("2000","localMessagePOs is empty"));
            return;
        }
        for (Message messagePO:locals){
            // 12: sent successfully, 11: sending
            if(messagePO.getSendStatus() == 12){
                subscriber.onError(new RippleRuntimeException("2000","message is send success!! error"));
                return;
            }
            messagePO.setSendStatus(11);
            // The lookup depends on the conversation identifier's equals and hashCode. With no
            // match, the copy keeps its stored biz type.
            Integer bizType = conversationBiztypeCache.get(messagePO.getConversationIdentifier());
            if(bizType != null) {
                messagePO.getConversationIdentifier().setBizType(bizType);
            }
            Message temp = null;
            if(messagePO.getMsgCode()!= null) {
                temp = messageCache.get(messagePO.getMsgCode().getClientId());
            }
            if(temp!=null) {
                // putAll lets the input's view entries replace same-named entries in the stored
                // copy while keeping its other keys.
                messagePO.getViewMap().putAll(temp.getViewMap());
            }
        }
        // Both chains are started with a null callback, so nothing they produce reaches this
        // node's subscriber.
        chainExecutor.execute(13, new LocalMessageSaveData(locals), context, null);
        ReportMessageData reportMessageData = new ReportMessageData(MessageConstant.Event.MESSAGE_UPDATE_EVENT_TYPE,locals);
        chainExecutor.execute(1000, reportMessageData, context, null);
        subscriber.onNext(locals);
        subscriber.onCompleted();
    }

    /**
     * Every input message needs a MsgCode here, since its client id forms one branch of the OR
     * condition. All copies are then fetched with a single store query.
     */
    private List<Message> queryMessage(List<Message> list){
        OrCondition orCondition = new OrCondition();
        for (Message message:list){
            PropertyCondition idCondition = new PropertyCondition(MessagePODao.Properties.ClientID, OperatorEnum.EQUAL, message.getMsgCode().getClientId());
            orCondition.addCondition(idCondition);
        }
        return messageStoreHelper.queryByCondition(orCondition,100);
    }
}
