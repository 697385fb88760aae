/*
 * Turns a task package into a content-node package. The task's payload gives a tree id and a
 * target node id, and the tree is looked up through this identifier's TreeManager. The node found
 * there is wrapped in a new package built from the incoming one.
 */
package com.taobao.message.tree.task.transformer;

import com.taobao.message.tree.ModuleManager;
import com.taobao.message.tree.core.Tree;
import com.taobao.message.tree.core.TreeManager;
import com.taobao.message.tree.core.model.ContentNode;
import com.taobao.message.tree.task.BaseTreeData;
import com.taobao.message.tree.task.DataPackage;
import com.taobao.message.tree.task.Task;
import com.taobao.message.tree.task.exception.NotFindTreeException;
import com.taobao.message.tree.util.BaseMutilUserObject;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;

/**
 * transformer
 * 传入传出包含ContentNode
 */
public class Task2NodeTransformer extends BaseMutilUserObject implements ObservableTransformer<DataPackage<Task>,DataPackage<ContentNode>>{
    @Override
    public ObservableSource<DataPackage<ContentNode>> apply(Observable<DataPackage<Task>> upstream) {
        return upstream.map(new Function<DataPackage<Task>, DataPackage<ContentNode>>() {
            @Override
            public DataPackage<ContentNode> apply(DataPackage<Task> taskDataPackage) throws Exception {
                Task task = taskDataPackage.getTask();
                // Assumes the task payload is a BaseTreeData or a subclass; any other payload
                // fails this cast with ClassCastException.
                String nodeId = ((BaseTreeData)task.getData()).getTargetNodeId();
                String treeId = ((BaseTreeData)task.getData()).getTreeId();
                Tree tree = ModuleManager.getInstance().get(TreeManager.class,getIdentifier()).getTree(treeId);
                // A missing tree throws NotFindTreeException, which ends the stream with an error
                // instead of emitting a package.
                if(tree == null){
                    throw new NotFindTreeException("not find tree: "+treeId);
                }
                ContentNode node = tree.getNode(nodeId);
                return new DataPackage<>(taskDataPackage,node);
            }
        });
    }
}
