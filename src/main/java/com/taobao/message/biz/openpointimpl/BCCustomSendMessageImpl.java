/*
 * Prepares outgoing messages and uploads attachments before a remote send. prepareMsg fills a
 * missing sender from the receiver's target type and the account's long nick, and writes the
 * content as JSON into msgData. processBeforeSendRemote handles a batch only if every message has
 * an attachment body. Each upload is wrapped in a heavy task queued under the sender and receiver
 * pair. Upload callbacks finish the task, which reports each message through the callback. A
 * shared set of pending task keys decides when to call onComplete.
 */
package com.taobao.message.biz.openpointimpl;

import com.alibaba.fastjson.JSON;
import com.alibaba.mobileim.wxlib.log.WxLog;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.biz.upload.IUploadAdapter;
import com.taobao.message.biz.util.MessageConvertUtil;
import com.taobao.message.datasdk.im.openpoint.IMPCustomSendMessage;
import com.taobao.message.datasdk.im.openpoint.router.MPMessageSendData;
import com.taobao.message.extmodel.message.msgbody.BaseAttachmentMsgBody;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.task.QueueHeavyTaskManager;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.service.inter.tool.callback.RequestCallback;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class BCCustomSendMessageImpl implements IMPCustomSendMessage {
    private String identifier;
    private String type;
    private static final String TAG = "BCCustomSendMessage";

    public BCCustomSendMessageImpl(String identifier, String type){
        this.identifier = identifier;
        this.type = type;
    }


    @Override
    public boolean prepareMsg(List<Message> models, DataCallback<List<Message>> dataCallback) {
        // The account is read once and used only for messages that have no sender.
        IAccount iAccount = AccountContainer.getInstance().getAccount(identifier);
        for(Message message : models){
            if(message.getSender() == null){
                message.setSender(Target.obtain(message.getReceiver().getTargetType(),iAccount.getLongNick()));
            }
            if (message.getMsgContent() != null) {
                message.setMsgData(JSON.toJSONString(message.getMsgContent()));
            }
        }
        dataCallback.onData(models);
        dataCallback.onComplete();
        return true;
    }

    @Override
    public boolean processBeforeSendRemote(List<Message> modelList, final DataCallback<List<MPMessageSendData>> dataDataCallback) {
        // If any message lacks an attachment body, the method returns false and the whole batch is
        // left to default handling.
        for (Message message : modelList) {
            if (!(message.getMsgContent() instanceof BaseAttachmentMsgBody)) {
                return false;
            }
        }
        // Pending task keys. The callbacks remove keys from this set, and it is wrapped with
        // synchronizedSet so those changes are serialized.
        final Set<String> taskSet = Collections.synchronizedSet(new HashSet<String>());
        for (final Message message : modelList) {
            if (!(message.getMsgContent() instanceof BaseAttachmentMsgBody)) {
                continue;
            }
            // Uploads between the same sender and receiver share a queue key, so they go through
            // the same heavy-task queue.
            final String queueKey = message.getSender().getTargetId() + message.getReceiver().getTargetId();
            // Send time plus a random UUID gives each task its own key, even when two messages
            // share a send time.
            final String taskKey = message.getSendTime() + UUID.randomUUID().toString();
            WxLog.d(TAG, taskKey + " init");
            taskSet.add(taskKey);
            QueueHeavyTaskManager.getInstance().enqueueHeavyTask(new QueueHeavyTaskManager.HeavyTask(queueKey, taskKey) {
                @Override
                public void postJobSucceed(String taskKey, Object[] result) {
                    // Reads the sent message as the first element of the data that onSuccess
                    // passed to invokeHeavyTaskSuccess.
                    Message message = (Message) result[0];
                    dataDataCallback.onData(Arrays.asList(new MPMessageSendData(2, 100, message)));
                    taskSet.remove(taskKey);
                    if (MessageLog.isDebug()) {
                        MessageLog.d(TAG, taskKey + " postJobSucceed");
                    }
                    // onComplete fires once the last pending key is removed, after either success
                    // or failure.
                    if (taskSet.size() == 0) {
                        dataDataCallback.onComplete();
                        WxLog.d(TAG, taskKey + " onComplete");
                    }
                }

                @Override
                public void postJobFail(String taskKey) {
                    dataDataCallback.onData(Arrays.asList(new MPMessageSendData(3, -1, message)));
                    taskSet.remove(taskKey);
                    MessageLog.e(TAG, taskKey + " postJobFail");
                    if (taskSet.size() == 0) {
                        dataDataCallback.onComplete();
                        if (MessageLog.isDebug()) {
                            MessageLog.d(TAG, taskKey + " onComplete");
                        }
                    }
                }
            });
            try {
                GlobalContainer.getInstance().get(IUploadAdapter.class, identifier, type).uploadMessageAttachment(
                        message, new RequestCallback() {
                            @Override
                            public void onSuccess(Object... data) {
                                QueueHeavyTaskManager.getInstance().invokeHeavyTaskSuccess(queueKey, taskKey, data);
                            }

                            @Override
                            public void onProgress(int progress) {
                                // Upload progress is forwarded at once with a first argument of 1.
                                // Success uses 2 with 100, and failure uses 3 with -1.
                                dataDataCallback.onData(Arrays.asList(new MPMessageSendData(1, progress, message)));
                            }

                            @Override
                            public void onError(int errorCode, String desc) {
                                // Converts the message id before the task is failed, so the
                                // failure report carries the converted id.
                                MessageConvertUtil.convertMessageId(message);
                                QueueHeavyTaskManager.getInstance().invokeHeavyTaskFail(queueKey, taskKey);
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
                // An exception from the adapter lookup or the upload call fails the task. The
                // message is still reported and the pending count still drops.
                QueueHeavyTaskManager.getInstance().invokeHeavyTaskFail(queueKey, taskKey);
            }
        }

        return true;
    }

}
