/*
 * Integer codes for tree task types. Codes 1 and 2 cover tree initialization and release, while
 * 100 to 105 cover node operations: listing, adding, removing, changing, fetching and listing the
 * whole tree. Each code is distinct, so a task type maps to exactly one constant.
 */
package com.taobao.message.tree.task;

public final class TaskConstant {
    /**
     * 树初始化任务
     */
    public static final int TASK_INIT               = 1;

    /**
     * 树释放任务
     */
    public static final int TASK_RELEASE            = 2;

    /**
     * 树生成叶子节点列表任务
     */
    public static final int TASK_LIST               = 100;

    /**
     * 树插入newLeafNode叶子节点
     */
    public static final int TASK_ADD_NODE           = 101;

    /**
     * 树移除叶子节点
     */
    public static final int TASK_NOTIFY_REMOVED_NODE= 102;

    /**
     * 树更新叶子节点
     */
    public static final int TASK_NOTIFY_CHANGED_NODE= 103;

    /**
     * 拉取叶子节点
     */
    public static final int TASK_FETCH              = 104;

    /**
     * 返回整个树的所有内容和维度
     */
    public static final int TASK_LIST_ALL           = 105;

}
