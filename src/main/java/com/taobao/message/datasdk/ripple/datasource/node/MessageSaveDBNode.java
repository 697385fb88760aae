/*
 * Saves a batch of messages to local storage after matching them against copies already stored.
 * handle looks up stored messages by MsgCode in batches and merges each incoming message that has
 * a stored copy. It then lets an optional open-point provider see the list before and after the
 * write, calls replaceBatch, and emits one LocalMessageSaveResult. The store helper is built from
 * the IdentifierSupport's identifier and type. The same pair selects the merge converter and the
 * open-point config.
 */
package com.taobao.message.datasdk.ripple.datasource.node;

import com.taobao.message.datasdk.kit.DataSDKOpenPointConfig;
import com.taobao.message.datasdk.kit.chain.INode;
import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.datasdk.kit.provider.ripple.openpoint.MessageSaveDBOpenPointProvider;
import com.taobao.message.datasdk.ripple.datasource.model.LocalMessageSaveData;
import com.taobao.message.datasdk.ripple.datasource.model.LocalMessageSaveResult;
import com.taobao.message.datasdk.ripple.store.MessageStoreHelper;
import com.taobao.message.datasdk.ripple.util.MessageCodeConditionBuilder;
import com.taobao.message.datasdk.ripple.util.MessageConverter;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.message.model.MsgCode;
import com.taobao.message.service.inter.tool.condition.Condition;
import com.taobao.message.service.inter.tool.support.IdentifierSupport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageSaveDBNode implements INode<LocalMessageSaveData, LocalMessageSaveResult> {
    /**
     * Store used for both the lookup and the batch write; it is created in the constructor and can
     * be replaced through the setter.
     */
    private MessageStoreHelper messageStoreHelper;
    private IdentifierSupport identifierSupport;

    public MessageSaveDBNode(IdentifierSupport identifierSupport) {
        messageStoreHelper = new MessageStoreHelper(identifierSupport.getIdentifier(),identifierSupport.getType());
        this.identifierSupport = identifierSupport;
    }

    /**
     * Swaps the store used by later handle calls. identifierSupport is left as it is, so converter
     * and open-point lookups still use the constructor's identifier and type.
     */
    public void setMessageStoreHelper(MessageStoreHelper messageStoreHelper) {
        this.messageStoreHelper = messageStoreHelper;
    }

    @Override
    public void handle(LocalMessageSaveData param, Map<String,Object> bizCtx, Subscriber<? super LocalMessageSaveResult> subscriber) {
        MessageLog.e("RippleSDK.MessageLink.", "MessageSaveDBNode");
        long starttime = System.currentTimeMillis();
        // Copies param.messages into a new list so the later steps work on this node's own list.
        List<Message> localMessages = new ArrayList<>(param.messages);
        if(!CollectionUtil.isEmpty(localMessages)){
            List<List<MsgCode>> msgCodeList = new ArrayList<>();
            // i counts the codes in the current batch. Once it reaches 100, the batch is closed
            // and the message that triggered the split opens the next one, so 250 messages give
            // batches of 100, 101 and 49.
            int i = 0;
            List<MsgCode> codeListTemp = new ArrayList<>();
            for(Message message : localMessages){
                //在查询时，限制IN条件的条数，超过100再新开一个查询列表
                if(i >= 100){
                    msgCodeList.add(codeListTemp);
                    codeListTemp = new ArrayList<>();
                    codeListTemp.add(message.getMsgCode());
                    i = 0;
                }else{
                    codeListTemp.add(message.getMsgCode());
                    i++;
                }
            }
            // Adds the last, partly filled batch; it is non-empty whenever there was at least one
            // message.
            if(!CollectionUtil.isEmpty(codeListTemp)){
                msgCodeList.add(codeListTemp);
            }
            List<Message> tempMessageList = new ArrayList<>();
            for(List<MsgCode> msgCodeLs : msgCodeList){
                //根据messageCode批量查询本地已有的消息
                Condition condition = MessageCodeConditionBuilder.buildByMessageCodeList(msgCodeLs);
                if (Env.isDebug()) {
                    MessageLog.e("RippleSDKPerf","messageSaveDB.queryAction");
                }
                // Queries the stored messages for one batch's codes; the results of all batches
                // are gathered into tempMessageList.
                List<Message> tempList = messageStoreHelper.queryByCondition(condition,0);
                if(!CollectionUtil.isEmpty(tempList)){
                    tempMessageList.addAll(tempList);
                }
            }
            // Indexes the stored messages by MsgCode; if two stored messages share a code, the
            // later one in the query results wins.
            Map<MsgCode, Message> localCacheMap = new HashMap<>();
            for(Message msg : tempMessageList){
                localCacheMap.put(msg.getMsgCode(),msg);
            }
            // For each incoming message that has a stored copy, the converter for this identifier
            // and type merges the stored copy with the incoming one.
            for(Message message : localMessages){
                Message localMessage = localCacheMap.get(message.getMsgCode());
                if (null != localMessage) {
                    message = MessageConverter.instance(identifierSupport.getIdentifier(), identifierSupport.getType()).messageMerge(localMessage, message);
                    // 本地消息处于删除或者逻辑删除状态时，保留原本的删除状态
                    if (localMessage.getDeleteStatus() == 1 || localMessage.getDeleteStatus() == 2) {
                        message.setDeleteStatus(localMessage.getDeleteStatus());
                    }
                }
            }
            long endStamp = System.currentTimeMillis();
            if (Env.isDebug()) {
                MessageLog.e("RippleSDKPerf","messageSaveDB.query duration = " + (endStamp - starttime));
            }
            // The provider is looked up on each call from the config for this identifier and type;
            // when none is set, both hooks are skipped. beforeSaveDB receives localMessages and
            // bizCtx before the write.
            MessageSaveDBOpenPointProvider messageSaveDBOpenPointProvider = DataSDKOpenPointConfig.getDataSDKOpenPointConfig(
                    identifierSupport.getIdentifier(),identifierSupport.getType()).getMessageSaveDBOpenPointProvider();
            if(messageSaveDBOpenPointProvider != null){
                messageSaveDBOpenPointProvider.beforeSaveDB(localMessages,bizCtx);
            }
            // replaceBatch returns the stored messages. A null or empty result counts as a failed
            // write, and afterSaveDB is then not called.
            List<Message> realmMessageList = messageStoreHelper.replaceBatch(localMessages);
            if(CollectionUtil.isEmpty(realmMessageList)){ //入库失败
                MessageLog.e("RippleSDK.MessageLink.", "MessageSaveDBNode:messageStore.replaceBatch error");
            }else if(messageSaveDBOpenPointProvider != null){
                messageSaveDBOpenPointProvider.afterSaveDB(realmMessageList, bizCtx);
            }
            if (Env.isDebug()) {
                MessageLog.e("RippleSDKPerf","messageSaveDB.replaceBatch duration = " + (System.currentTimeMillis() - endStamp));
            }
            // The result reports success with the stored list, or failure with the list that was
            // sent to the store, so the next node gets messages either way.
            if(!CollectionUtil.isEmpty(realmMessageList)) {
                subscriber.onNext(new LocalMessageSaveResult(true, realmMessageList));
                subscriber.onCompleted();
            }else{
                subscriber.onNext(new LocalMessageSaveResult(false, localMessages));
                subscriber.onCompleted();
            }
        }else{
            // An empty input skips both the query and the write and still reports success with the
            // empty list.
            subscriber.onNext(new LocalMessageSaveResult(true,localMessages));
            subscriber.onCompleted();
        }
    }

}
