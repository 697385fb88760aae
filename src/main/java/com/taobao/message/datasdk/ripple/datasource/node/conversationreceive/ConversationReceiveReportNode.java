/*
 * Splits incoming conversations by status and reports them through chain 1001 with the source
 * "fromServer". Conversations with status 1 are reported as a delete event; every other status
 * goes into an update event. After the reports, the full input list is passed on unchanged and the
 * subscriber is completed, whether or not anything was reported. An empty or null list skips
 * reporting.
 */
package com.taobao.message.datasdk.ripple.datasource.node.conversationreceive;

import com.taobao.message.constant.ConversationConstant;
import com.taobao.message.datasdk.kit.chain.ChainExecutor;
import com.taobao.message.datasdk.kit.chain.CurrentThreadScheduler;
import com.taobao.message.datasdk.kit.chain.INode;
import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.datasdk.ripple.datasource.model.ReportConversationData;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.message.service.inter.tool.support.IdentifierSupport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Des 上报会话列表，删除或者更新
 */
public class ConversationReceiveReportNode implements INode<List<Conversation>, List<Conversation>> {

    private ChainExecutor chainExecutor;

    public ConversationReceiveReportNode(IdentifierSupport identifierSupport, ChainExecutor chainExecutor) {
        this.chainExecutor = chainExecutor;
    }

    @Override
    public void handle(List<Conversation> conversations, Map<String, Object> params, Subscriber<? super List<Conversation>> subscriber) {
        if(!CollectionUtil.isEmpty(conversations)){
            List<Conversation> report = new ArrayList<>();
            List<Conversation> excuteDelete = new ArrayList<>();
            for (Conversation conversation : conversations) {
                // Status 1 sends a conversation to the delete report; any other value, 0 included,
                // sends it to the update report.
                if(conversation.getStatus() == 1){
                    excuteDelete.add(conversation);
                }else{
                    report.add(conversation);
                }
            }
            if(!CollectionUtil.isEmpty(report)) {
                ReportConversationData data = new ReportConversationData(
                        ConversationConstant.Event.CONVERSATION_UPDATE_EVENT_TYPE, "fromServer", report);
                // No callback is passed, so nothing from the report's result reaches this node's
                // subscriber.
                chainExecutor.execute(1001, data, params, null, new CurrentThreadScheduler());
            }
            if(!CollectionUtil.isEmpty(excuteDelete)) {
                // When params is given, "needComposeData" is written into that same map, so the
                // flag is still false in it after this node returns. A null params gets a fresh
                // map instead.
                Map<String, Object> deleteParams = params;
                if(deleteParams == null) {
                    deleteParams = new HashMap<>();
                }
                deleteParams.put("needComposeData", false);
                ReportConversationData deleteData = new ReportConversationData(
                        ConversationConstant.Event.CONVERSATION_DELETE_EVENT_TYPE, "fromServer", excuteDelete);
                chainExecutor.execute(1001, deleteData, deleteParams, null, new CurrentThreadScheduler());
            }
        }
        subscriber.onNext(conversations);
        subscriber.onCompleted();
    }
}
