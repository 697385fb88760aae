/*
 * Maps each incoming node package to a single change record. It resolves the tree named by the
 * task's tree id from the TreeManager registered under this object's identifier, adds the node,
 * and runs a stretch pass over the priority-ordered stretch candidates. It then recomputes the
 * node's path list and splits that list into the new node and the other path nodes. Hide states
 * captured before the compute go with them to ContentNodeUtil.processChanged. The one NodeChanged
 * is emitted in a package with the incoming namespace, task and context id.
 */
package com.taobao.message.tree.task.transformer;

import com.taobao.message.tree.ModuleManager;
import com.taobao.message.tree.core.Computer;
import com.taobao.message.tree.core.Tree;
import com.taobao.message.tree.core.TreeExtendQuery;
import com.taobao.message.tree.core.TreeManager;
import com.taobao.message.tree.core.TreeStretch;
import com.taobao.message.tree.core.model.ContentNode;
import com.taobao.message.tree.task.BaseTreeData;
import com.taobao.message.tree.task.DataPackage;
import com.taobao.message.tree.task.exception.NotFindTreeException;
import com.taobao.message.tree.task.transformer.model.NodeChanged;
import com.taobao.message.tree.util.BaseMutilUserObject;
import com.taobao.message.tree.util.ContentNodeUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class AddNodeTransformer extends BaseMutilUserObject implements ObservableTransformer<DataPackage<ContentNode>, DataPackage<List<NodeChanged>>> {
    public AddNodeTransformer(String identifier) {
        super(identifier);
    }

    /**
     * Public static and mutable, so it is shared by every instance. When true, the candidates are
     * listed after prepareStretch has run. When false, they are listed before it.
     */
    public static boolean sBugfix = true;

    @Override
    public ObservableSource<DataPackage<List<NodeChanged>>> apply(Observable<DataPackage<ContentNode>> upstream) {
        return upstream.map(new Function<DataPackage<ContentNode>, DataPackage<List<NodeChanged>>>() {
            @Override
            public DataPackage<List<NodeChanged>> apply(DataPackage<ContentNode> dataPackage) throws Exception {
                // The task data must be a BaseTreeData. Any other type fails the cast, and map
                // turns that into an error for downstream.
                BaseTreeData taskData = (BaseTreeData) dataPackage.getTask().getData();
                String treeId = taskData.getTreeId();
                Tree tree = ModuleManager.getInstance().get(TreeManager.class, getIdentifier()).getTree(treeId);
                if (tree == null) {
                    // A missing tree ends the stream with an error instead of emitting an empty
                    // change.
                    throw new NotFindTreeException("not find tree: " + treeId);
                }
                ContentNode node = dataPackage.getData();
                String nodeId = node.getNodeId();

                // The node is inserted first so that the stretch pass and getPathNodeList can find
                // it by its id.
                tree.addNode(Collections.singletonList(node));

                List<ContentNode> newNodeList = new ArrayList<>();
                List<ContentNode> pnList = new ArrayList<>();

                NodeChanged nodeChanged = new NodeChanged();

                //动态变更填充
                TreeExtendQuery treeExtendQuery = ModuleManager.getInstance().get(TreeExtendQuery.class,getIdentifier());
                List<ContentNode> possibleStretchNode = null;
                if (!sBugfix) {
                    possibleStretchNode = treeExtendQuery.listStretchOrderByPriority(tree, 1);
                }

                TreeStretch treeStretch = new TreeStretch();
                treeStretch.prepareStretch(tree,null,getIdentifier());
                treeStretch.stretch(tree, sBugfix ? treeExtendQuery.listStretchOrderByPriority(tree, 1) : possibleStretchNode, node,getIdentifier());

                List<ContentNode> pathNodeList = tree.getPathNodeList(nodeId);

                // Hide states are taken before fillAndComputeAll so processChanged can compare
                // them with the states after the compute.
                Map<String, Boolean> preHideMap = ContentNodeUtil.buildHideMap(pathNodeList);

                Computer computer = new Computer(getIdentifier());
                computer.fillAndComputeAll(tree, pathNodeList);
                computer.destory();


                // Only ids are compared. For example, path [A, B, N] with new node N gives
                // newNodeList [N] and changed list [A, B].
                for (ContentNode cn : pathNodeList) {
                    if (!cn.getNodeId().equals(nodeId)) {
                        pnList.add(cn);
                    } else {
                        newNodeList.add(cn);
                    }

                }

                nodeChanged.setPath(pathNodeList);
                nodeChanged.setNewNodeList(newNodeList);
                nodeChanged.setChangedNodeList(pnList);

                ContentNodeUtil.processChanged(nodeChanged, preHideMap);

                return new DataPackage<>(dataPackage.getNamespace(), dataPackage.getTask(), dataPackage.getContextId(), Collections.singletonList(nodeChanged));
            }
        });
    }
}
