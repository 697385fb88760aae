/*
 * Abstract base for a business task that carries its account coordinates, sync data type, a list
 * of BizModel records and a call context. These are filled through setters before execute runs.
 * Subclasses implement execute, which receives a TaskContext for signalling the end of the task
 * along with a call-context map. getSyncIds and getMaxSyncId derive their results from the record
 * list and treat a null list as empty.
 */
package com.taobao.message.sync_sdk.executor.inter;

import com.taobao.message.sync_sdk.common.TaskContext;
import com.taobao.message.sync_sdk.executor.BizModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 一个业务任务：由 TaskFactoryPluginManager 填入它所属的账号、同步数据类型与数据，
 * 在 TaskExecutor 的消费线程上执行，结束时调用 taskContext.onComplete()/onError()。
 */
public abstract class BaseTask {

    private int namespace;
    private int accountType;
    private String accountId;
    private String syncDataType;
    private List<BizModel> bizModels;
    private Map<String, Object> callContext;

    /**
     * The callContext argument is passed in separately from the field set through setCallContext.
     */
    public abstract void execute(TaskContext taskContext, Map<String, Object> callContext);

    public int getNamespace() {
        return namespace;
    }

    public void setNamespace(int namespace) {
        this.namespace = namespace;
    }

    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getSyncDataType() {
        return syncDataType;
    }

    public void setSyncDataType(String syncDataType) {
        this.syncDataType = syncDataType;
    }

    public List<BizModel> getBizModels() {
        return bizModels;
    }

    public void setBizModels(List<BizModel> bizModels) {
        this.bizModels = bizModels;
    }

    public Map<String, Object> getCallContext() {
        return callContext;
    }

    public void setCallContext(Map<String, Object> callContext) {
        this.callContext = callContext;
    }

    /**
     * 本任务所含数据的同步 id
     */
    public List<Long> getSyncIds() {
        // Builds a fresh list on each call, in record order, and keeps duplicate ids.
        List<Long> ids = new ArrayList<>();
        if (bizModels != null) {
            for (BizModel bizModel : bizModels) {
                ids.add(bizModel.getSyncId());
            }
        }
        return ids;
    }

    /**
     * 本任务数据中最大的同步 id，没有数据时为 -1
     */
    public long getMaxSyncId() {
        // A null or empty list, or records whose ids are all -1 or lower, leaves the result at -1.
        // For example, ids 5, 9 and 7 give 9.
        long max = -1;
        if (bizModels != null) {
            for (BizModel bizModel : bizModels) {
                if (bizModel.getSyncId() > max) {
                    max = bizModel.getSyncId();
                }
            }
        }
        return max;
    }
}
