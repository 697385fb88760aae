/*
 * Guards the insertion of a node. For each package it resolves the tree named by the task's tree
 * id and fails the stream with NodeExistException when that tree already holds a node with the
 * payload's node id. Otherwise it passes the package through. A missing tree fails the stream with
 * NotFindTreeException.
 */
package com.taobao.message.tree.task.transformer;

import com.taobao.message.tree.ModuleManager;
import com.taobao.message.tree.core.NodeIdAllocator;
import com.taobao.message.tree.core.Tree;
import com.taobao.message.tree.core.TreeManager;
import com.taobao.message.tree.core.model.ContentNode;
import com.taobao.message.tree.task.BaseTreeData;
import com.taobao.message.tree.task.DataPackage;
import com.taobao.message.tree.task.exception.NodeExistException;
import com.taobao.message.tree.task.exception.NotFindTreeException;
import com.taobao.message.tree.util.BaseMutilUserObject;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;

public class CheckNodeExistTransformer extends BaseMutilUserObject implements ObservableTransformer<DataPackage<ContentNode>, DataPackage<ContentNode>> {
    public CheckNodeExistTransformer(String identifier) {
        super(identifier);
    }

    @Override
    public ObservableSource<DataPackage<ContentNode>> apply(Observable<DataPackage<ContentNode>> upstream) {
        return upstream.map(new Function<DataPackage<ContentNode>, DataPackage<ContentNode>>() {
            @Override
            public DataPackage<ContentNode> apply(DataPackage<ContentNode> dataPackage) throws Exception {
                NodeIdAllocator nodeIdAllocator = ModuleManager.getInstance().get(NodeIdAllocator.class,getIdentifier());
                ContentNode contentNode = dataPackage.getData();
                BaseTreeData baseTreeData = (BaseTreeData) dataPackage.getTask().getData();
                String treeId = baseTreeData.getTreeId();
                Tree tree = ModuleManager.getInstance().get(TreeManager.class,getIdentifier()).getTree(treeId);
                if (tree == null) {
                    throw new NotFindTreeException("not find tree: "  + treeId);
                }
                // The lookup is by node id, but the error message reports the existing node's
                // unique key.
                ContentNode contentNodeReal = tree.getNode(dataPackage.getData().getNodeId());
                if (contentNodeReal != null) {
                    throw new NodeExistException("[notifyDynamicDataAdd]nodeIdAllocator uniqueKey: " +
                            contentNodeReal.getUniqueKey());
                }
                // The incoming package instance itself is emitted unchanged, so the next step sees
                // the same payload and fields.
                return dataPackage;
            }
        });
    }
}
