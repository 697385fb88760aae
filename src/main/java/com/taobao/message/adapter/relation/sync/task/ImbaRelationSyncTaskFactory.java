/*
 * Decides which incoming sync payloads belong to the relation module of one account and turns them
 * into a single relation task. isSupportType accepts a payload only when its identifier equals the
 * stored userId, its protocol type equals userType as a string, and its module name is
 * imba_relation. createTasks then parses the JSON of every payload in the batch into a
 * SyncBizModleV2 and adds it to one ImbaRelationTask.
 */
package com.taobao.message.adapter.relation.sync.task;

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

public class ImbaRelationSyncTaskFactory implements BaseTaskFactory {

    private static final String TAG = ImbaRelationSyncTaskFactory.class.getSimpleName();
    private String identifier;
    private final String type;
    private String userId;
    private String userType;

    public ImbaRelationSyncTaskFactory(String identifier, String type, String userId, String userType){
        this.identifier = identifier;
        this.type = type;
        this.userId = userId;
        this.userType = userType;
    }

    @Override
    public boolean isSupportType(int urlType, int protocolType, final String identifier, final String syncModuleName, @NonNull BizModel bizData) {
        // The passed identifier is compared with userId, not with the stored identifier field, and
        // userId must be non-null or equals throws; for example, userType "3" matches protocolType
        // 3.
        boolean isValid = userId.equals(identifier) && TextUtils.equals(userType, String.valueOf(protocolType)) && "imba_relation".equals(syncModuleName);
        return isValid;
    }
    @Override
    public List<BaseTask> createTasks(@NonNull List<BizModel> bizList) {
        List<BaseTask> tasks = new ArrayList<>();
        // One task holds the whole batch, so an empty list still yields a list with one task and
        // no data.
        ImbaRelationTask relationTask = new ImbaRelationTask(identifier, type, Target.obtain(userType,userId));
        for (int i = 0; i < bizList.size(); i++) {
            SyncBizModleV2 data = JSON.parseObject(bizList.get(i).getBizData(), SyncBizModleV2.class);
            relationTask.addData(data);
        }
        tasks.add(relationTask);
        return tasks;
    }
}
