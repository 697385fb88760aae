/*
 * Turns each incoming data package into a release of the tree named by its tree id, and emits true
 * for it. The tree manager is looked up again for each item, using the identifier kept by the base
 * class, so each identifier works on its own manager. If no tree exists under that id, nothing is
 * released and the item still yields true.
 */
package com.taobao.message.tree.task.transformer;

import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.tree.ModuleManager;
import com.taobao.message.tree.core.Tree;
import com.taobao.message.tree.core.TreeManager;
import com.taobao.message.tree.core.TreeStretch;
import com.taobao.message.tree.task.DataPackage;
import com.taobao.message.tree.task.InitData;
import com.taobao.message.tree.util.BaseMutilUserObject;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;

public class TreeReleaseTransformer extends BaseMutilUserObject implements ObservableTransformer<DataPackage<InitData>, Boolean> {
    private static final String TAG = "TreeInitTransformer";
    public TreeReleaseTransformer(String identifier){
        super(identifier);
    }
    @Override
    public ObservableSource<Boolean> apply(Observable<DataPackage<InitData>> upstream) {
        return upstream.map(new Function<DataPackage<InitData>, Boolean>() {
            @Override
            public Boolean apply(DataPackage<InitData> dp) throws Exception {
                long initBegin = System.nanoTime();
                String treeId = dp.getData().getTreeId();
                MessageLog.e(TAG, "TreeInit start. treeId: " + treeId);
                TreeManager treeManager = ModuleManager.getInstance().get(TreeManager.class, getIdentifier());
                //判断树是否已经存在，存在走删除逻辑
                Tree tree = treeManager.getTree(treeId);
                if(tree != null){
                    // TreeStretch releases the tree object first, while the manager still holds
                    // it, and only then is the id released from the manager.
                    new TreeStretch().release(tree, getIdentifier());
                    treeManager.releaseTree(treeId);
                }
                // This is true whether or not a tree was found. Failures show up only as thrown
                // exceptions, which end the stream.
                return true;
            }
        });
    }


}
