/*
 * Runs sync tasks for one account. addTask converts a sync model into a task, attaches the
 * caller's context and hands it to a merge queue that keeps at most one pending task, folding
 * later tasks into it. A consumer started in the constructor is given this worker as its task
 * source, and provide() waits on that queue. Each task then runs with its own call context.
 */
package com.taobao.message.sync_sdk.sdk.worker;

import com.taobao.message.sync_sdk.common.SingleTaskConsumer;
import com.taobao.message.sync_sdk.common.TaskContext;
import com.taobao.message.sync_sdk.common.TaskProvider;
import com.taobao.message.sync_sdk.sdk.model.BaseSyncModel;
import com.taobao.message.sync_sdk.sdk.worker.task.BaseSyncTask;
import com.taobao.message.sync_sdk.sdk.worker.task.SyncTaskGenerator;

import java.util.Map;

/**
 * 同步工人
 */
public class SyncWorker implements TaskProvider<BaseSyncTask> {

    private int namespace;
    private int accountType;
    private String accountId;

    private SyncTaskGenerator syncTaskGenerator;

    //任务合并队列
    private MergeTaskLinkedBlockingQueue<BaseSyncTask> mergeTaskQueue;

    private TaskConsumer taskConsumer;

    public SyncWorker(int namespace, int accountType, String accountId) {
        this.namespace = namespace;
        this.accountType = accountType;
        this.accountId = accountId;

        syncTaskGenerator = new SyncTaskGenerator();

        mergeTaskQueue = new MergeTaskLinkedBlockingQueue<>();
        taskConsumer = new TaskConsumer(this);
        // Consumption starts before any task exists. provide() waits in popTask until addTask
        // queues a task, and returns null if that wait is interrupted.
        taskConsumer.start();
    }

    @Override
    public BaseSyncTask provide() {
        BaseSyncTask task = mergeTaskQueue.popTask();
        return task;
    }

    /**
     * 加入同步任务
     * @param syncModel
     */
    public void addTask(BaseSyncModel syncModel,Map<String, Object> callContext) {
        BaseSyncTask newTask = syncTaskGenerator.generateTask(namespace, accountType, accountId, syncModel);
        // The generator may return no task for a model; such a model is dropped without error and
        // its context is discarded.
        if (newTask == null){
            return;
        }
        newTask.setCallContext(callContext);
        mergeTaskQueue.addTask(newTask);
    }

    /**
     * 关闭同步线程
     */
    public void close() {
        taskConsumer.shutDown();
    }


    private static class TaskConsumer extends SingleTaskConsumer<BaseSyncTask> {

        public TaskConsumer(TaskProvider<BaseSyncTask> taskProvider) {
            super(taskProvider);
        }

        /**
         * 消费task
         *
         * @param task {@link #provide()}获取
         * @param taskContext   context
         */
        @Override
        public void consume(BaseSyncTask task, TaskContext taskContext) {
            // The second argument is the context stored on the task by addTask, not anything held
            // by the consumer.
            task.execute(taskContext, task.getCallContext());
        }
    }
}
