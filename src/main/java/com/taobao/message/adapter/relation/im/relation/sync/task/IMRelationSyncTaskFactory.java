/*
 * Turns batches of sync payloads for one user into relation tasks. isSupportType decides which
 * payloads belong to this user and to the tao_friend or temp_relation sources. createTasks parses
 * each payload's biz data as JSON into a SyncBizModleV2 and gathers all of them into a single
 * IMRelationTask aimed at this user.
 */
package com.taobao.message.adapter.relation.im.relation.sync.task;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.taobao.message.ripple.base.procotol.body.v2.SyncBizModleV2;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.tool.TextUtils;
import com.taobao.message.sync_sdk.executor.BizModel;
import com.taobao.message.sync_sdk.executor.inter.BaseTask;
import com.taobao.message.sync_sdk.executor.inter.BaseTaskFactory;

import java.util.ArrayList;
import java.util.List;

public class IMRelationSyncTaskFactory implements BaseTaskFactory {
    private static final String TAG = "IMRelationSyncTaskFactory";
    private final String type;
    private String identifier;
    private String userType;
    private String userId;

    public IMRelationSyncTaskFactory(String identifier, String type, String userId, String userType) {
        this.identifier = identifier;
        this.type = type;
        this.userId = userId;
        this.userType = userType;
    }

    @Override
    public List<BaseTask> createTasks(@NonNull List<BizModel> bizModels) {
        List<BaseTask> baseTasks = new ArrayList<>();
        // One task collects the whole batch, so the result always holds exactly one task, even
        // when bizModels is empty.
        IMRelationTask task = new IMRelationTask(identifier, type, Target.obtain(type, userId));
        for (BizModel bizModel : bizModels) {
            SyncBizModleV2 bizModelV2 = JSON.parseObject(bizModel.getBizData(),
                    SyncBizModleV2.class);
            task.addData(bizModelV2);
        }
        baseTasks.add(task);
        return baseTasks;
    }

    @Override
    public boolean isSupportType(int bizType, int sourceType, String target, String dataSource, @NonNull BizModel bizModel) {
        return (userId.equals(target) && TextUtils.equals(userType , String.valueOf(sourceType)) &&
                ("tao_friend".equals(dataSource) || "temp_relation".equals(dataSource)) &&
                bizModel.getBizDataType().equals("2"));
    }

}
