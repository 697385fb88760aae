/*
 * Predicate deciding, for each queued task, whether delete removes it.
 */
package com.taobao.android.qthread.group;

import com.taobao.android.qthread.task.ITask;

/**
 * 任务删除过滤器
 */
public interface IDeleteFilter {
    boolean canDelete(ITask task);
}
