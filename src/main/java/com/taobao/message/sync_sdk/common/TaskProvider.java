package com.taobao.message.sync_sdk.common;

/**
 * SingleTaskConsumer 的任务来源；provide 可阻塞直到有任务
 */
public interface TaskProvider<E> {
    E provide();
}
