/*
 * Stores the account key (namespace, account type, account id) and a call-context map that
 * concrete sync tasks share, leaving execute and the merge step from IMergeTask to each subclass.
 */
package com.taobao.message.sync_sdk.sdk.worker.task;

import com.taobao.message.sync_sdk.common.TaskContext;

import java.util.Map;

public abstract class BaseSyncTask<T extends IMergeTask> implements IMergeTask<T>{
    /**
     * Null until setCallContext is called or a subclass merge creates it;
     * SyncCommandTask.mergeTask copies merged tasks' entries into it.
     */
    protected Map<String, Object> callContext;
    protected int namespace;
    protected int accountType;
    protected String accountId;

    protected BaseSyncTask(int namespace, int accountType, String accountId) {
        this.namespace = namespace;
        this.accountType = accountType;
        this.accountId = accountId;
    }

    public Map<String, Object> getCallContext() {
        return callContext;
    }

    public void setCallContext(Map<String, Object> callContext) {
        this.callContext = callContext;
    }

    public int getNamespace() {
        return namespace;
    }

    public int getAccountType() {
        return accountType;
    }

    /**
     * Returns accountId under this getter name.
     */
    public String getUserId() {
        return accountId;
    }

    public abstract void execute(TaskContext taskContext, Map<String, Object> callContext);
}
