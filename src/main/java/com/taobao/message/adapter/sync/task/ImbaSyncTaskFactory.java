/*
 * Filters imba sync payloads for one account and sorts them into a single message-and-session
 * task. isSupportType parses only the header. It accepts header types 1, 2, 12 and 13 when the
 * identifier, protocol type and module name imba match the stored account. createTasks then parses
 * each payload in full and routes it by body class: messages tagged with a monitor model,
 * conversations, message updates, and conversation bodies for header type 13 only. Payloads that
 * fail to parse, or match none of these, are dropped.
 */
package com.taobao.message.adapter.sync.task;

import android.support.annotation.NonNull;

import com.taobao.message.datasdk.kit.monitor.MessageMonitorModel;
import com.taobao.message.kit.result.Result;
import com.taobao.message.ripple.base.procotol.ProtocolInfo;
import com.taobao.message.ripple.base.procotol.ProtocolParser;
import com.taobao.message.ripple.base.procotol.body.ConversationBody;
import com.taobao.message.ripple.base.procotol.body.UpdateMessageBody;
import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.tool.TextUtils;
import com.taobao.message.sync_sdk.executor.BizModel;
import com.taobao.message.sync_sdk.executor.inter.BaseTask;
import com.taobao.message.sync_sdk.executor.inter.BaseTaskFactory;

import java.util.ArrayList;
import java.util.List;

public class ImbaSyncTaskFactory implements BaseTaskFactory {


    private static final String TAG = ImbaSyncTaskFactory.class.getSimpleName();
    private String identifier;
    private final String type;

    private String userId;

    private String userType;

    public ImbaSyncTaskFactory(String identifier, String type, String userId, String userType){
        this.identifier = identifier;
        this.type = type;
        this.userId = userId;
        this.userType = userType;
    }

    @Override
    public boolean isSupportType(int urlType, int protocolType, final String identifier, final String syncModuleName, @NonNull BizModel bizModel) {
        //step1 head type check
        Result<ProtocolInfo> head = ProtocolParser.processHead(bizModel.getBizData());
        // A failed head parse or null data rejects the payload before any account check runs.
        if(head.isSuccess() && head.getData() != null) {
            //step2 support type check
            boolean isTypeValid = (head.getData().header.type == 1 ||
                head.getData().header.type == 12 || head.getData().header.type == 13 || head.getData().header.type == 2) &&
                userId.equals(identifier) && TextUtils.equals(userType, String.valueOf(protocolType)) && "imba".equals(syncModuleName);
            return isTypeValid;
        }else{
            return false;
        }
    }
    @Override
    public List<BaseTask> createTasks(@NonNull List<BizModel> bizList) {
        List<BaseTask> tasks = new ArrayList<>();
        // The whole batch shares one task, so an empty list still returns one task with nothing
        // added.
        ImbaMessageAndSessionTask messageAndSessionTask = new ImbaMessageAndSessionTask(identifier, type, userId, userType);
        for (int i = 0; i < bizList.size(); i++) {
            Result<ProtocolInfo> result = ProtocolParser.process(bizList.get(i).getBizData());
            if (result.isSuccess() && result.getData() != null) {
                // Message is tested first, so it wins over the later branches when a body matches
                // more than one of them.
                if (result.getData().bodyEntity instanceof Message) {
                    Message temp = (Message) result.getData().bodyEntity;
                    /** bind viewMap**/
                    MessageMonitorModel monitorModel = new MessageMonitorModel();
                    monitorModel.setSyncId(String.valueOf(bizList.get(i).getSyncId()));
                    monitorModel.setSyncDataType("imba");
                    monitorModel.setUniqueId(bizList.get(i).getUniqId());
                    monitorModel.setMonitorTag(bizList.get(i).getMonitorTag());
                    monitorModel.setBizChainID(bizList.get(i).getBizChainID());
                    temp.setViewMap("message_monitor_model_key",monitorModel);
                    messageAndSessionTask.addMessage(temp);
                } else if (result.getData().bodyEntity instanceof Conversation) {
                    Conversation  temp = (Conversation) result.getData().bodyEntity;
                    messageAndSessionTask.addSession(temp);
                } else if (result.getData().bodyEntity instanceof UpdateMessageBody){
                    messageAndSessionTask.addUpdateMessageBody((UpdateMessageBody) result.getData().bodyEntity);
                } else if (result.getData().header.type == 13 && result.getData().bodyEntity instanceof ConversationBody) {
                    messageAndSessionTask.addUpdateConversationBody((ConversationBody)result.getData().bodyEntity);
                }
            }
        }
        tasks.add(messageAndSessionTask);
        return tasks;
    }
}
