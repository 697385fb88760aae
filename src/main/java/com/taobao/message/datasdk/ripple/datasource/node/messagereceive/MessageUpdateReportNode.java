/*
 * Reports changes to received messages by splitting the input on delete status into a deleted list
 * and an updated list. Each non-empty list starts one report chain run, with the delete event type
 * for the first and the update event type for the second. The original input is then forwarded
 * unchanged. The reports run without callbacks, so the subscriber receives the input and completes
 * without depending on their results.
 */
package com.taobao.message.datasdk.ripple.datasource.node.messagereceive;

import com.taobao.message.constant.MessageConstant;
import com.taobao.message.datasdk.kit.chain.ChainExecutor;
import com.taobao.message.datasdk.kit.chain.INode;
import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.datasdk.ripple.datasource.model.ReportMessageData;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.message.model.MessageHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 *
 * 消息更新上报
 * 输入 List<Message>
 * 输出 List<Message>
 *
 */
public class MessageUpdateReportNode implements INode<List<Message>, List<Message>> {

    private ChainExecutor chainExecutor;

    public MessageUpdateReportNode(ChainExecutor chainExecutor) {
        this.chainExecutor = chainExecutor;
    }

    @Override
    public void handle(List<Message> input, Map<String, Object> context, Subscriber<? super List<Message>> subscriber) {
        MessageLog.e("RippleSDK.MessageLink.","MessageUpdateReportNode:",MessageHelper.messageListToString(input));
        List<Message> deleteMessageList = new ArrayList<>();
        List<Message> updateMessageList = new ArrayList<>();
        // An empty input skips both splitting and reporting but is still forwarded below.
        if (!CollectionUtil.isEmpty(input)) {
            for (Message message : input) {
                // Only a delete status of exactly 1 counts as deleted, and any other value sends
                // the message to the update list; for example, statuses 1, 0, 1 give two deletes
                // and one update.
                if (message.getDeleteStatus() == 1) {
                    deleteMessageList.add(message);
                } else {
                    updateMessageList.add(message);
                }
            }
            // The delete report is started before the update report, and a list with no matching
            // messages triggers no report at all.
            if (!CollectionUtil.isEmpty(deleteMessageList)) {
                ReportMessageData reportMessageData = new ReportMessageData(MessageConstant.Event.MESSAGE_DELETE_EVENT_TYPE,deleteMessageList);
                // Uses the same chain id 1000 and null callback as MessageReceiveReportNode; only
                // the event type and the message subset differ.
                chainExecutor.execute(1000,reportMessageData,context,null);
            }

            if (!CollectionUtil.isEmpty(updateMessageList)) {
                ReportMessageData reportMessageData = new ReportMessageData(MessageConstant.Event.MESSAGE_UPDATE_EVENT_TYPE,updateMessageList);
                chainExecutor.execute(1000,reportMessageData,context,null);
            }
        }
        // Passes the full original list rather than either split list, so downstream nodes still
        // see the deleted messages.
        subscriber.onNext(input);
        subscriber.onCompleted();
    }
}
