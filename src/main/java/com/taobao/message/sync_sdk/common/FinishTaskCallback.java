/*
 * Generic callback that receives a task's data together with whether it succeeded.
 */
package com.taobao.message.sync_sdk.common;

/**
 * 任务执行（含重试）结束后的回调
 */
public interface FinishTaskCallback<E> {
    void finishTask(E data, boolean isSuccess);
}
