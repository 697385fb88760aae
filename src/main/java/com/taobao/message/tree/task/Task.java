package com.taobao.message.tree.task;

/**
 * A task for a message tree: its type (TaskConstant's codes, or a custom code) and its data, a
 * BaseTreeData naming the tree and the target node.
 */
public class Task {

    private final int type;
    private final Object data;

    public Task(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public Object getData() {
        return data;
    }
}
