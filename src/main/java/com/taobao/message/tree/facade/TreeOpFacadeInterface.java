package com.taobao.message.tree.facade;

import com.taobao.message.tree.core.model.ContentNode;
import com.taobao.message.tree.event.TreeEvent;
import com.taobao.message.tree.task.Task;
import com.taobao.message.tree.task.TreeDataTemplate;

import io.reactivex.Observable;

import java.util.List;

/**
 * The operations on one account's message trees.
 */
public interface TreeOpFacadeInterface {

    /**
     * The children of a node, once.
     */
    Observable<List<ContentNode>> list(String treeId, String nodeId);

    /**
     * The changes under a node; type 1 is the node itself, 2 its children.
     */
    Observable<TreeEvent> eventBus(String treeId, String nodeId, int type);

    /**
     * A node of the tree, once (nothing when the tree does not hold it).
     */
    Observable<ContentNode> fetch(String treeId, String nodeId);

    /**
     * Whether a change of the tree is being written.
     */
    boolean hasWriteTask();

    /**
     * A custom update of one node (of type taskType, its data made by the template): the node's
     * list reads it again.
     */
    void customUpdateTemplateTask(String nodeId, int taskType, TreeDataTemplate template);

    /**
     * A custom task on a node of the tree (a read task marks the node's conversations read).
     */
    void customUpdateTask(Task task);
}
