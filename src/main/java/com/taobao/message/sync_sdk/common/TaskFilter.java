package com.taobao.message.sync_sdk.common;

/**
 * 返回 true 表示该任务被过滤掉，不再执行
 */
public interface TaskFilter<E> {
    boolean filter(E data);
}
