/*
 * Turns sync items of type "imCmd" into CommandTasks bound to one identifier and identifierType.
 * The executor first asks isSupportType, then passes the accepted BizModels to createTasks, which
 * makes one task per model carrying its raw biz data.
 */
package com.taobao.message.im_adapter.sync_adapter.task;

import android.support.annotation.NonNull;

import com.taobao.message.service.inter.tool.TextUtils;
import com.taobao.message.sync_sdk.executor.BizModel;
import com.taobao.message.sync_sdk.executor.inter.BaseTask;
import com.taobao.message.sync_sdk.executor.inter.BaseTaskFactory;

import java.util.ArrayList;
import java.util.List;

public class CommandTaskFactory implements BaseTaskFactory {

    private String identifier;
    private String identifierType;

    public CommandTaskFactory(String identifier, String identifierType) {
        this.identifier = identifier;
        this.identifierType = identifierType;
    }

    @Override
    public boolean isSupportType(int accountType, int dimension, String targetId, String type, @NonNull BizModel bizModel) {
        // Only the type string decides; account type, dimension, target id and the model's content
        // are ignored.
        return TextUtils.equals(type, "imCmd");
    }

    @Override
    public List<BaseTask> createTasks(@NonNull List<BizModel> bizModelList) {
        List<BaseTask> baseTaskList = new ArrayList<>();

        for (BizModel bizModel : bizModelList) {
            // No filtering or parsing happens here; an empty or malformed payload is left for
            // CommandTask.execute to finish as a no-op.
            baseTaskList.add(new CommandTask(identifier, identifierType, bizModel.getBizData()));
        }

        return baseTaskList;
    }
}
