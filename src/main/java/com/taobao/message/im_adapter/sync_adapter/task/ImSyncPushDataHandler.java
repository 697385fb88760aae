package com.taobao.message.im_adapter.sync_adapter.task;

import com.taobao.message.kit.result.Result;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.ripple.base.procotol.ProtocolInfo;
import com.taobao.message.ripple.base.procotol.ProtocolParser;
import com.taobao.message.sync_sdk.SyncPushDataHandler;
import com.taobao.message.sync_sdk.executor.BizModel;
import com.taobao.message.sync_sdk.executor.TaskExecutorFacade;

import java.util.Collections;

/**
 * "imMsg" data pushed to one user (a sync message of type 2): the data goes to the task executor of
 * the user's "imMsg" sync, as a pulled page does, where ImSyncTaskFactory makes its message and
 * session task.
 */
public class ImSyncPushDataHandler implements SyncPushDataHandler {

    private static final String TAG = "ImSyncPushDataHandler";
    private final String mUserId;
    private final int mUserType;

    public ImSyncPushDataHandler(String userId, int userType) {
        this.mUserId = userId;
        this.mUserType = userType;
    }

    @Override
    public void handle(String data) {
        Result<ProtocolInfo> head = ProtocolParser.processHead(data);
        if (!head.isSuccess() || head.getData() == null) {
            MessageLog.e(TAG, "pushed imMsg without a header: " + data);
            return;
        }
        ProtocolInfo.HeadInfo header = head.getData().header;
        TaskExecutorFacade.getInstance().execute(header.namespace, mUserType, mUserId, "imMsg",
                Collections.singletonList(new BizModel(0, String.valueOf(header.bizDataType), data, null, 0, null)), null);
    }
}
