/*
 * Runs the SQL text carried by each ListBySQLData against the named tree and emits the matching
 * nodes, in a package with the incoming namespace, task and context id. Only a tree that
 * implements SQLSupport can answer, so any other tree type ends the stream with an error.
 */
package com.taobao.message.tree.task.transformer;

import com.taobao.message.tree.ModuleManager;
import com.taobao.message.tree.core.Tree;
import com.taobao.message.tree.core.TreeManager;
import com.taobao.message.tree.core.model.ContentNode;
import com.taobao.message.tree.core.sqltree.SQLSupport;
import com.taobao.message.tree.task.DataPackage;
import com.taobao.message.tree.task.ListBySQLData;
import com.taobao.message.tree.task.exception.NotFindTreeException;
import com.taobao.message.tree.util.BaseMutilUserObject;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

public class ListBySQLTransformer extends BaseMutilUserObject implements ObservableTransformer<DataPackage<ListBySQLData>, DataPackage<List<ContentNode>>> {
    public ListBySQLTransformer() {
    }
    public ListBySQLTransformer(String identifier) {
        super(identifier);
    }

    @Override
    public ObservableSource<DataPackage<List<ContentNode>>> apply(Observable<DataPackage<ListBySQLData>> upstream) {
        return upstream.map(new Function<DataPackage<ListBySQLData>, DataPackage<List<ContentNode>>>() {
            @Override
            public DataPackage<List<ContentNode>> apply(DataPackage<ListBySQLData> dataPackage) throws Exception {
                ListBySQLData listData = dataPackage.getData();
                String treeId = listData.getTreeId();
                String sql = listData.getSql();
                Tree tree = ModuleManager.getInstance().get(TreeManager.class,getIdentifier()).getTree(treeId);
                if (tree == null) {
                    throw new NotFindTreeException("not find tree: " + treeId);
                }
                // Checks run in a fixed order: first a missing tree, then null SQL, then an
                // unsupported tree type. So a missing tree is reported even when the SQL is also
                // null.
                if (sql == null) {
                    throw new InvalidParameterException("sql is null");
                }
                // Rows are copied into a fresh list, so the emitted list is separate from the one
                // queryBySQL returned.
                List<ContentNode> contentNodes = new ArrayList<>();
                if (tree instanceof SQLSupport) {
                    SQLSupport sqlSupport = (SQLSupport) tree;
                    // The SQL is passed exactly as given, with null as the second argument, so no
                    // escaping or parameters are applied here.
                    contentNodes.addAll(sqlSupport.queryBySQL(sql, null));
                } else {
                    throw new RuntimeException("not support sql");
                }

                return new DataPackage<>(dataPackage.getNamespace(),dataPackage.getTask(),dataPackage.getContextId(),contentNodes);
            }
        });
    }
}
