/*
 * Emits every node of the tree named by the ListData payload, in a package with the incoming
 * namespace, task and context id. Unlike the node transformers, it reads the tree id from the
 * payload, not from the task data, and it ignores the target node id.
 */
package com.taobao.message.tree.task.transformer;

import com.taobao.message.tree.ModuleManager;
import com.taobao.message.tree.core.Tree;
import com.taobao.message.tree.core.TreeManager;
import com.taobao.message.tree.core.model.ContentNode;
import com.taobao.message.tree.task.DataPackage;
import com.taobao.message.tree.task.ListData;
import com.taobao.message.tree.task.exception.NotFindTreeException;
import com.taobao.message.tree.util.BaseMutilUserObject;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;

import java.util.List;

public class ListAllTransformer extends BaseMutilUserObject implements ObservableTransformer<DataPackage<ListData>, DataPackage<List<ContentNode>>> {
    public ListAllTransformer(String identifier) {
        super(identifier);
    }

    /**
     * Passes no identifier to the base class, so the TreeManager lookup uses whatever
     * getIdentifier yields for an object built this way.
     */
    public ListAllTransformer() {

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
                // The result of getAllNode is emitted as returned. Nothing is filtered here, so
                // hidden and virtual nodes are included.
                List<ContentNode> contentNodes = tree.getAllNode();
                return new DataPackage<>(dataPackage.getNamespace(),dataPackage.getTask(),dataPackage.getContextId(),contentNodes);
            }
        });
    }
}
