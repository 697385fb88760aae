/*
 * Plug-in contract: isSupportType checks whether a record fits an account and a data type, and
 * createTasks turns records into tasks.
 */
package com.taobao.message.sync_sdk.executor.inter;

import com.taobao.message.sync_sdk.executor.BizModel;

import java.util.List;

/**
 * 业务方注册的任务工厂：判断能否处理某条同步数据，并把连续的一批数据做成任务
 */
public interface BaseTaskFactory {

    boolean isSupportType(int namespace, int accountType, String accountId, String syncDataType, BizModel bizModel);

    List<BaseTask> createTasks(List<BizModel> bizModels);
}
