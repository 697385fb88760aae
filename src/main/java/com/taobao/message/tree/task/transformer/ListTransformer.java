/*
 * Lists the descendants of a target node in the named tree, looking through nodes whose computed
 * virtual value marks them as grouping nodes. A SQL-capable tree answers in one recursive query,
 * sorted by the sort.key value in node data, highest first. Any other tree is walked by process,
 * which keeps the child-list order and applies no sort. Both results are emitted in a package with
 * the incoming namespace, task and context id.
 */
package com.taobao.message.tree.task.transformer;

import com.taobao.message.tree.ModuleManager;
import com.taobao.message.tree.core.Tree;
import com.taobao.message.tree.core.TreeManager;
import com.taobao.message.tree.core.model.ContentNode;
import com.taobao.message.tree.core.sqltree.SQLSupport;
import com.taobao.message.tree.task.DataPackage;
import com.taobao.message.tree.task.ListData;
import com.taobao.message.tree.task.exception.NotFindTreeException;
import com.taobao.message.tree.util.BaseMutilUserObject;
import com.taobao.message.tree.util.ValueUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class ListTransformer extends BaseMutilUserObject implements ObservableTransformer<DataPackage<ListData>, DataPackage<List<ContentNode>>> {
    public ListTransformer(String identifier) {
        super(identifier);
    }

    public ListTransformer() {

    }

    /**
     * Depth-first walk that appends into result. A child whose computed virtual value is above 0
     * is replaced by its own children, and any other child is added. A child with a null computed
     * map is neither added nor descended. Example: children [A (virtual 1), B (virtual 0)], where
     * A holds [C], gives [C, B].
     */
    private void process(Tree tree,String nodeId,List<ContentNode> result) {
        List<ContentNode> contentNodeList = tree.getChildNodeList(nodeId);
        // A node with no child list contributes nothing, which also ends the recursion at leaves.
        if (contentNodeList == null) return;
        for (ContentNode contentNode : contentNodeList) {
            if (contentNode.getComputedMap() != null) {
                int virtual = ValueUtil.getInteger(contentNode.getComputedMap(), "virtual", 0);
                if (virtual > 0) {
                    process(tree,contentNode.getNodeId(),result);
                } else {
                    result.add(contentNode);
                }
            }
        }
    }

    @Override
    public ObservableSource<DataPackage<List<ContentNode>>> apply(Observable<DataPackage<ListData>> upstream) {
        return upstream.map(new Function<DataPackage<ListData>, DataPackage<List<ContentNode>>>() {
            @Override
            public DataPackage<List<ContentNode>> apply(DataPackage<ListData> dataPackage) throws Exception {
                ListData listData = dataPackage.getData();
                String treeId = listData.getTreeId();
                Tree tree = ModuleManager.getInstance().get(TreeManager.class,getIdentifier()).getTree(treeId);
                if (tree == null) {
                    throw new NotFindTreeException("not find tree: " + treeId);
                }
                List<ContentNode> contentNodes = new ArrayList<>();
                // In the query, a node that lacks sort.key sorts as 0, after every positive key.
                if (tree instanceof SQLSupport) {
                    // quotes in the node id are doubled so it stays inside the SQL string literal
                    String targetNodeId = dataPackage.getData().getTargetNodeId();
                    String escapedNodeId = targetNodeId == null ? null : targetNodeId.replace("'", "''");
                    // The query descends only through nodes whose virtual is exactly 1. The final
                    // filter defaults a missing virtual to 0, so nodes without that key are
                    // included in the result.
                    contentNodes.addAll(((SQLSupport) tree).queryBySQL("with recursive nodes as(" +
                            "   select * from nodeList where parentId = '" + escapedNodeId + "'" +
                            "   union all " +
                            "   select nodelist.*" +
                            "        from nodeList" +
                            "        join nodes on nodeList.parentId = nodes.nodeId" +
                            "        where getInteger(nodes.computedDataPtr, 'virtual', 0) == 1" +
                            ") select * from nodes where getInteger(nodes.computedDataPtr, 'virtual', 0) == 0 order by getInteger(dataPtr, 'sort.key', 0) DESC",null));
                } else {
                    // The fallback walk keeps child-list order and applies no sort.key ordering.
                    String nodeId = dataPackage.getData().getTargetNodeId();
                    process(tree,nodeId,contentNodes);
                }
                return new DataPackage<>(dataPackage.getNamespace(),dataPackage.getTask(),dataPackage.getContextId(),contentNodes);
            }
        });
    }
}
