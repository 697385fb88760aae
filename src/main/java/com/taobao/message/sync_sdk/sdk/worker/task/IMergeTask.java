/*
 * Generic contract whose one method, mergeTask, takes another task of type T.
 */
package com.taobao.message.sync_sdk.sdk.worker.task;

/**
 * 可合并的任务：队列中已有一个待执行任务时，新任务并入它
 */
public interface IMergeTask<T> {
    void mergeTask(T task);
}
