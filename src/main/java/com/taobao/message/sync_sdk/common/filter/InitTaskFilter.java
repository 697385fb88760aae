/*
 * Task filter that drops every task while one sync data type of one account is not marked
 * initialized. It keeps the namespace, account type, account ID and data type fixed from
 * construction and asks SyncDataSource on each call. The same filter therefore starts passing
 * tasks once that status becomes success.
 */
package com.taobao.message.sync_sdk.common.filter;

import com.taobao.message.sync_sdk.common.TaskFilter;
import com.taobao.message.sync_sdk.datasource.SyncDataSource;
import com.taobao.message.sync_sdk.executor.inter.BaseTask;

public class InitTaskFilter implements TaskFilter<BaseTask> {

    private String accountId;

    private String syncDataType;

    private int accountType;

    private int namespace;

    public InitTaskFilter(int namespace, int accountType, String accountId, String syncDataType) {
        this.namespace=namespace;
        this.accountType=accountType;
        this.accountId=accountId;
        this.syncDataType=syncDataType;
    }

    @Override
    public boolean filter(BaseTask data) {
        return !SyncDataSource.getInstance()
                .isInitSuccess(namespace, accountType, accountId, syncDataType);
    }
}
