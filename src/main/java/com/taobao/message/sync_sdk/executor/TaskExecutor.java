/*
 * Runs sync tasks for a single namespace, account type, account and sync data type as a producer
 * and consumer pair. execute() turns biz models into tasks through the shared
 * TaskFactoryPluginManager and appends them to a blocking queue. The consumer started in the
 * constructor pulls tasks through provide() and runs each one, with this executor registered as
 * its finish callback. finishTask() then either saves the task's max sync id through
 * SyncDataSource or, on failure, sets a memory error flag for the same key that stops any later
 * sync id from being saved.
 */
package com.taobao.message.sync_sdk.executor;

import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.sync_sdk.common.FinishTaskCallback;
import com.taobao.message.sync_sdk.common.SingleTaskConsumer;
import com.taobao.message.sync_sdk.common.TaskContext;
import com.taobao.message.sync_sdk.common.TaskProvider;
import com.taobao.message.sync_sdk.common.filter.InitTaskFilter;
import com.taobao.message.sync_sdk.datasource.SyncDataSource;
import com.taobao.message.sync_sdk.executor.inter.BaseTask;

import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

public class TaskExecutor implements FinishTaskCallback<BaseTask>, TaskProvider<BaseTask> {

    private static final String TAG = "TaskExecutor";

    private TaskFactoryPluginManager taskFactoryPluginManager;

    /**
     * Created without a capacity bound, so put() in execute() does not wait for free space;
     * provide() blocks on this queue when it is empty.
     */
    private LinkedBlockingQueue<BaseTask> taskBlockingQueue;

    private TaskConsumer taskConsumer;

    private int namespace;
    private int accountType;
    private String accountId;
    private String syncDataType;

    public TaskExecutor(int namespace, int accountType, String accountId, String syncDataType,
                           TaskFactoryPluginManager taskFactoryPluginManager){
        this.namespace = namespace;
        this.accountType = accountType;
        this.accountId = accountId;
        this.syncDataType = syncDataType;

        this.taskFactoryPluginManager = taskFactoryPluginManager;
        this.taskBlockingQueue = new LinkedBlockingQueue<>();
        this.taskConsumer = new TaskConsumer(this);
        // The filter is built from the same four key values as this executor, and the filter,
        // callback and start() are all set up in the constructor, so the executor is consuming as
        // soon as it is returned.
        this.taskConsumer.addTaskFilter(new InitTaskFilter(namespace, accountType, accountId, syncDataType));
        this.taskConsumer.setFinishTaskCallback(this);
        this.taskConsumer.start();
    }


    public void execute(List<BizModel> bizModels, Map<String, Object> callContext){

        if(MessageLog.isDebug()){
            MessageLog.d("MessageSync", "TaskExecutor.execute(" + bizModels + ")");
        }

        if(bizModels == null || bizModels.isEmpty()){
            return;
        }

        // Tasks come back grouped by the factory that matched each run of consecutive models; a
        // null or empty result means nothing is queued.
        List<BaseTask> tasks = taskFactoryPluginManager.getTasks(namespace, accountType, accountId, syncDataType,
                bizModels, callContext);

        if(MessageLog.isDebug()){
            MessageLog.d("MessageSync", "TaskExecutor.tasks = " + tasks);
        }

        if(tasks == null || tasks.isEmpty()){
            return;
        }

        for(BaseTask task : tasks) {
            try {
                // Tasks are queued in the order the factory manager returned them. On interruption
                // a debug build throws, and otherwise the error is logged and the loop goes on, so
                // that one task is never queued.
                taskBlockingQueue.put(task);
            } catch (InterruptedException e) {
                if(Env.isDebug()){
                    throw new RuntimeException(e);
                }
                MessageLog.e(TAG, e);
            }
        }
    }

    public void close(){
        this.taskConsumer.shutDown();
    }

    private static class TaskConsumer extends SingleTaskConsumer<BaseTask> {

        public TaskConsumer(TaskProvider<BaseTask> taskProvider) {
            super(taskProvider);
        }

        @Override
        public void consume(BaseTask task, TaskContext taskContext) {
            // Each task runs with the call context it was given when it was built, not with any
            // context held by the consumer.
            task.execute(taskContext, task.getCallContext());
        }
    }


    @Override
    public BaseTask provide() {
        BaseTask task = null;
        try {
            task = taskBlockingQueue.take();
        } catch (InterruptedException e) {
            if(Env.isDebug()){
                throw new RuntimeException(e);
            }
            MessageLog.e(TAG, e);
        }
        return task;
    }

    @Override
    public void finishTask(BaseTask baseTask, boolean isSuccess) {
        // A failure is logged twice: once as a warning about its sync ids and once in the general
        // finish line below.
        if(!isSuccess){
            MessageLog.e("MessageSync", "syncId = " + baseTask.getSyncIds() + " execute failed, Please check!!!!");
        }
        MessageLog.e("MessageSync", "finishTask syncDataType = " + baseTask.getSyncDataType() + ",syncId = "
                + baseTask.getSyncIds() + ", isSuccess = " + isSuccess);

        //同步MaxSyncId的最新值到内存、数据库中。
        if(isSuccess){
            long maxSyncId = baseTask.getMaxSyncId();
            // A max sync id of -1 means the task has nothing to record, so stored state is left
            // unchanged.
            if(maxSyncId != -1){
                //如果已经有错误了，不能再更新syncId.
                if(!SyncDataSource.getInstance().hasMemError(baseTask.getNamespace(), baseTask.getAccountType(),
                        baseTask.getAccountId(), baseTask.getSyncDataType())){
                    // The id is saved only while no earlier failure has been flagged for this key.
                    // For example, if task 1 fails and task 2 then succeeds with max sync id 120,
                    // 120 is not saved.
                    SyncDataSource.getInstance().saveLocalSyncId(baseTask.getNamespace(), baseTask.getAccountType(),
                            baseTask.getAccountId(), baseTask.getSyncDataType(), maxSyncId);
                }

            }
        }else{
            // 如果中间有一个环节出错，则不能更新syncId.
            SyncDataSource.getInstance().setHasMemError(baseTask.getNamespace(), baseTask.getAccountType(),
                    baseTask.getAccountId(), baseTask.getSyncDataType(), true);
        }

    }
}
