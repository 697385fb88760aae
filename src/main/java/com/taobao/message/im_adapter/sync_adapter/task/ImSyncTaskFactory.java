/*
 * Accepts IM sync items whose protocol header is of type 1, 2, 12 or 13 for the current user, and
 * folds a whole batch into one ImMessageAndSessionTask. isSupportType parses only the header to
 * decide; createTasks parses the full protocol and routes each body into the matching collection
 * of that task by header type. Messages also get a monitor model attached, so later stages can
 * trace the sync record. The returned list holds exactly one task, even when every item fails to
 * parse.
 */
package com.taobao.message.im_adapter.sync_adapter.task;

import android.support.annotation.NonNull;

import com.taobao.message.datasdk.kit.monitor.MessageMonitorModel;
import com.taobao.message.kit.result.Result;
import com.taobao.message.kit.util.MessageLog;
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

public class ImSyncTaskFactory implements BaseTaskFactory {

    private static final String TAG = "ImSyncTaskFactory";
    private String mIdentifier;
    private String mType;
    private String mUserId;
    private String mUserType;

    public ImSyncTaskFactory(String identifier, String type, String userId, String userType) {
        this.mIdentifier = identifier;
        this.mType = type;
        this.mUserId = userId;
        this.mUserType = userType;
    }

    @Override
    public boolean isSupportType(int dimension, int accountType, String targetId, String type, @NonNull BizModel bizModel) {
        boolean supportType = false;
        // Parsing the header alone is enough to read the type; a failed or empty parse makes the
        // item unsupported.
        Result<ProtocolInfo> headResult = ProtocolParser.processHead(bizModel.getBizData());
        if (headResult.isSuccess() && headResult.getData() != null) {
            // These are the same four header types that createTasks routes; any other header type
            // is rejected.
            boolean isImsgType = headResult.getData().header.type == 1
                    || headResult.getData().header.type == 12
                    || headResult.getData().header.type == 13
                    || headResult.getData().header.type == 2;

            // All conditions must hold: the target equals the user id, the account type as a
            // decimal string equals mUserType, and the sync type is "imMsg". For example,
            // accountType 3 matches only when mUserType is "3". mUserId must be non-null, because
            // equals is called on it.
            supportType = isImsgType
                    && mUserId.equals(targetId)
                    && TextUtils.equals(mUserType, String.valueOf(accountType))
                    && "imMsg".equals(type);
        }

        return supportType;
    }

    @Override
    public List<BaseTask> createTasks(@NonNull List<BizModel> bizModelList) {
        List<BaseTask> baseTaskList = new ArrayList<>();
        // One shared task collects every item in the batch, so all accepted messages and sessions
        // are handed on together.
        ImMessageAndSessionTask messageAndSessionTask = new ImMessageAndSessionTask(mIdentifier, mType, mUserId, mUserType);

        for (BizModel bizModel : bizModelList) {
            // Full parse including the body; an unknown type or a body class that does not match
            // its type leaves the item out without logging.
            Result<ProtocolInfo> result = ProtocolParser.process(bizModel.getBizData());
            if (result.isSuccess() && result.getData() != null) {
                MessageLog.i("MessageSync", "header.type = " + result.getData().header.type + ", bodyEntity = " + result.getData().bodyEntity.getClass().getName());

                // The header type and the body class must both agree before an entity is added.
                if (result.getData().header.type == 1 && result.getData().bodyEntity instanceof Message) {
                    Message message = (Message) result.getData().bodyEntity;
                    // The monitor model copies the sync id, unique id, monitor tag and chain id
                    // from the BizModel, marks the data type "imMsg", and is stored on the
                    // message's view map under a fixed key.
                    MessageMonitorModel monitorModel = new MessageMonitorModel();
                    monitorModel.setSyncId(String.valueOf(bizModel.getSyncId()));
                    monitorModel.setSyncDataType("imMsg");
                    monitorModel.setUniqueId(bizModel.getUniqId());
                    monitorModel.setMonitorTag(bizModel.getMonitorTag());
                    monitorModel.setBizChainID(bizModel.getBizChainID());
                    message.setViewMap("message_monitor_model_key", monitorModel);
                    messageAndSessionTask.addMessage(message);
                } else if (result.getData().header.type == 12 && result.getData().bodyEntity instanceof Conversation) {
                    messageAndSessionTask.addSession((Conversation) result.getData().bodyEntity);
                } else if (result.getData().header.type == 2 && result.getData().bodyEntity instanceof UpdateMessageBody) {
                    messageAndSessionTask.addUpdateMessageBody((UpdateMessageBody) result.getData().bodyEntity);
                } else if (result.getData().header.type == 13 && result.getData().bodyEntity instanceof ConversationBody) {
                    messageAndSessionTask.addUpdateConversationBody((ConversationBody) result.getData().bodyEntity);

                }

            } else {
                // A failed parse is logged with the raw biz data and skipped; the rest of the
                // batch still goes through.
                MessageLog.e("MessageSync", "ProtocolParser.process error, result.isSuccess = "
                        + result.isSuccess() + ", bizData = " + bizModel.getBizData());
            }
        }

        // Added even when nothing was routed into it.
        baseTaskList.add(messageAndSessionTask);

        return baseTaskList;
    }
}
