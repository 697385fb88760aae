/*
 * Declares what callers can do with a task group: add, pop, filtered delete, count, emptiness,
 * naming, priority and release.
 */
package com.taobao.android.qthread.group;

import com.taobao.android.qthread.task.ITask;

/**
 * 相关方法是否是线程安全交由业务侧具体实现
 */
public interface IGroup {

    /**
     * 按过滤器删除任务
     */
    void delete(IDeleteFilter deleteFilter);

    /**
     * 获取剩余/当前/运行中的任务的个数
     */
    int getCount();

    /**
     * 获取组名
     */
    String getName();

    /**
     * 获取组的优先级
     */
    int getPriority();

    /**
     * 组是否为空
     */
    boolean isEmpty();

    /**
     * 添加任务
     */
    boolean add(ITask task);

    /**
     * 弹出任务
     */
    ITask pop();

    /**
     * 设置组名
     */
    void setName(String name);

    /**
     * BaseGroup adds this offset to its computed priority in getPriority.
     */
    void setPriorityOffset(int offset);


    void release();
}
