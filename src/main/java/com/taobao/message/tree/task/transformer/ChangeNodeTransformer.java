/*
 * Maps each task package to change records after a node's data changes. It writes the payload, if
 * present, into the target node. Then, when moves are supported and the node is dynamic, it asks
 * the shared TreeStretch which stretch candidate first accepts the node. If that candidate's id
 * differs from the node's current parent id, the node is stretched there and one or two
 * NodeChanged records are emitted: the old path with the node as removed, and the new path with
 * the node as new. In every other case the node's path is recomputed and one record lists every
 * path node as changed.
 */
package com.taobao.message.tree.task.transformer;

import android.support.annotation.Nullable;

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

public class ChangeNodeTransformer extends BaseMutilUserObject implements ObservableTransformer<DataPackage<Object>, DataPackage<List<NodeChanged>>> {
    /**
     * Defaults to true, and the one-argument constructor also passes true. With false, every item
     * skips the move branch and takes the plain recompute at the end.
     */
    private boolean isSupportMove = true;

    /**
     * One TreeStretch is created per transformer and reused for every item. prepareStretch is
     * called on it before each round of checks.
     */
    private TreeStretch mTreeStretch;

    public ChangeNodeTransformer(String identifier) {
        this(true,identifier);
    }

    public ChangeNodeTransformer(boolean isSupportMove,String identifier) {
        super(identifier);
        this.isSupportMove = isSupportMove;
        mTreeStretch = new TreeStretch();
    }

    /**
     * Null-aware string equality: two nulls are equal, and a null never equals a non-null. For
     * example, (null, "n1") gives false and ("n1", "n1") gives true.
     */
    private boolean checkEquals(@Nullable String left, @Nullable String right) {
        if (left == right) {
            return true;
        }

        if (left != null) {
            return left.equals(right);
        }

        return false;
    }

    @Override
    public ObservableSource<DataPackage<List<NodeChanged>>> apply(Observable<DataPackage<Object>> upstream) {
        return upstream.map(new Function<DataPackage<Object>, DataPackage<List<NodeChanged>>>() {
            @Override
            public DataPackage<List<NodeChanged>> apply(DataPackage<Object> dataPackage) throws Exception {
                BaseTreeData taskData = (BaseTreeData) dataPackage.getTask().getData();
                String treeId = taskData.getTreeId();
                Tree tree = ModuleManager.getInstance().get(TreeManager.class, getIdentifier()).getTree(treeId);
                if (tree == null) {
                    throw new NotFindTreeException("not find tree: " + treeId);
                }

                String targetNodeId = taskData.getTargetNodeId();

                //填充数据
                if (dataPackage.getData() != null) {
                    // Only a non-null payload is written. A null payload leaves the node's data as
                    // it is and only triggers a recompute.
                    tree.updateObjectNode(Collections.singletonList(targetNodeId),Collections.singletonList(dataPackage.getData()));
                }


                if (isSupportMove) {
                    TreeExtendQuery treeExtendQuery = ModuleManager.getInstance().get(TreeExtendQuery.class,getIdentifier());
                    ContentNode changedContentNode = tree.getNode(targetNodeId);

                    if (ContentNodeUtil.isDynamic(changedContentNode)) {
                        if (changedContentNode != null && changedContentNode.getParentId() != null) {
                            tree.getNode(changedContentNode.getParentId());
                        }

                        //寻找是否有合并节点
                        mTreeStretch.prepareStretch(tree,null, getIdentifier());
                        // Candidates are listed with argument 0. The loop keeps the first one
                        // whose check accepts the changed node, so list order decides between
                        // several matches.
                        List<ContentNode> stretchNode = treeExtendQuery.listStretchOrderByPriority(tree, 0);
                        ContentNode possibleStretchContentNode = null;
                        if (stretchNode != null) {
                            for (ContentNode contentNode : stretchNode) {
                                if (mTreeStretch.check(tree, contentNode,changedContentNode, getIdentifier())) {
                                    possibleStretchContentNode = contentNode;
                                    break;
                                }
                            }
                        }

                        // These two ids stand for the old and new location. A node without a
                        // parent gives null, and so does a node that no candidate accepts.
                        String parentId = changedContentNode == null ? null : changedContentNode.getParentId();
                        String stretchNodeId = possibleStretchContentNode == null ? null : possibleStretchContentNode.getNodeId();

                        // Equal ids mean the node stays where it is, and control falls through to
                        // the plain recompute below. Example: parent p1 and winning candidate p1
                        // fall through, while parent p1 and no winner take this branch.
                        if (!checkEquals(parentId, stretchNodeId)) {

                            // Read before stretching, so this list still describes the node's
                            // position under its old parent.
                            List<ContentNode> pathNodeList = tree.getPathNodeList(changedContentNode.getNodeId());

                            //合并节点
                            if (possibleStretchContentNode != null) {
                                mTreeStretch.stretch(tree, Collections.singletonList(possibleStretchContentNode),changedContentNode, getIdentifier());
                            }

                            //同步source
                            Computer computer = new Computer(getIdentifier());

                            List<NodeChanged> nodeChangedList = new ArrayList<>();

                            // A node that had no parent has no old path to report, so no removal
                            // record is built.
                            if (parentId != null) {
                                Map<String,Boolean> preHideMap = ContentNodeUtil.buildHideMap(pathNodeList);

                                computer.fillAndComputeAll(tree, pathNodeList);
                                //去除目标节点的影响
                                NodeChanged nodeChanged = new NodeChanged();
                                List<ContentNode> changedNode = new ArrayList<>();
                                List<ContentNode> removeNode = new ArrayList<>();
                                nodeChanged.setPath(pathNodeList);
                                for (ContentNode contentNode : pathNodeList) {
                                    if (!contentNode.getNodeId().equals(targetNodeId)) {
                                        changedNode.add(contentNode);
                                    } else {
                                        removeNode.add(contentNode);
                                    }
                                }
                                nodeChanged.setChangedNodeList(changedNode);
                                nodeChanged.setRemoveNodeList(removeNode);
                                ContentNodeUtil.processChanged(nodeChanged, preHideMap);

                                nodeChangedList.add(nodeChanged);
                            }

                            // A winning candidate exists, so the path is read again after the
                            // stretch to get the node's new position. The target is reported as
                            // new there.
                            if (stretchNodeId != null) {

                                pathNodeList = tree.getPathNodeList(targetNodeId);
                                Map<String,Boolean> preHideMap = ContentNodeUtil.buildHideMap(pathNodeList);
                                computer.fillAndComputeAll(tree, pathNodeList);

                                //提取新增节点
                                NodeChanged nodeChanged = new NodeChanged();
                                List<ContentNode> changedNode = new ArrayList<>();
                                List<ContentNode> newNodeList = new ArrayList<>();
                                for (ContentNode contentNode : pathNodeList) {
                                    if (!contentNode.getNodeId().equals(targetNodeId)) {
                                        changedNode.add(contentNode);
                                    } else {
                                        newNodeList.add(contentNode);
                                    }
                                }
                                nodeChanged.setPath(pathNodeList);
                                nodeChanged.setNewNodeList(newNodeList);
                                nodeChanged.setChangedNodeList(changedNode);
                                ContentNodeUtil.processChanged(nodeChanged, preHideMap);

                                nodeChangedList.add(nodeChanged);
                            }

                            // One Computer serves both records and is released only after both are
                            // built. Returning here skips the plain recompute below.
                            computer.destory();

                            // This point is reached only when exactly one of the two ids is null
                            // or both differ. The list therefore holds one record, or two when
                            // there were both an old parent and a winning candidate.
                            return new DataPackage<>(dataPackage.getNamespace(), dataPackage.getTask(), dataPackage.getContextId(), nodeChangedList);
                        }
                    }

                }


                //处理parent
                List<ContentNode> pathNodeList = tree.getPathNodeList(targetNodeId);
                // Reached when moves are off, the node is not dynamic, or its parent already
                // matches the winning candidate.
                Map<String, Boolean> preHideMap;
                preHideMap = ContentNodeUtil.buildHideMap(pathNodeList);

                Computer computer = new Computer(getIdentifier());
                computer.fillAndComputeAll(tree, pathNodeList);
                computer.destory();

                NodeChanged nodeChanged = new NodeChanged();
                List<ContentNode> changedNode = new ArrayList<>();
                // Here the target itself is reported among the changed nodes, not as new or
                // removed.
                changedNode.addAll(pathNodeList);
                nodeChanged.setPath(pathNodeList);
                nodeChanged.setChangedNodeList(changedNode);
                ContentNodeUtil.processChanged(nodeChanged, preHideMap);

                return new DataPackage<>(dataPackage.getNamespace(), dataPackage.getTask(), dataPackage.getContextId(), Collections.singletonList(nodeChanged));
            }
        });
    }
}
