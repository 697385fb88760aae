/*
 * Builds a tree for one tree id and announces it. The first map step initializes the tree via
 * TreeManager and stretches it, fast or regular depending on ModuleEntry.getFastMode. It then
 * computes values for every level node and wraps them in a forced STRUCT_CHANGED TreeEvent. The
 * event goes through EventViewMapBuildTransformer, is posted on this identifier's
 * TreeEventManager, and the stream emits true. Any exception, such as a missing tree, ends the
 * stream with an error.
 */
package com.taobao.message.tree.task.transformer;

import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.tree.Developer;
import com.taobao.message.tree.ModuleEntry;
import com.taobao.message.tree.ModuleManager;
import com.taobao.message.tree.core.Computer;
import com.taobao.message.tree.core.Tree;
import com.taobao.message.tree.core.TreeManager;
import com.taobao.message.tree.core.TreeStretch;
import com.taobao.message.tree.core.model.ContentNode;
import com.taobao.message.tree.event.TreeEvent;
import com.taobao.message.tree.event.TreeEventEnum;
import com.taobao.message.tree.event.TreeEventManager;
import com.taobao.message.tree.task.DataPackage;
import com.taobao.message.tree.task.InitData;
import com.taobao.message.tree.task.exception.NotFindTreeException;
import com.taobao.message.tree.util.BaseMutilUserObject;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;

import java.util.List;
import java.util.Map;

public class TreeInitTransformer extends BaseMutilUserObject implements ObservableTransformer<DataPackage<InitData>,Boolean>{
    private static final String TAG = "TreeInitTransformer";


    public TreeInitTransformer(String identifier) {
        super(identifier);
    }

    public TreeInitTransformer() {
    }

    @Override
    public Observable<Boolean> apply(Observable<DataPackage<InitData>> upstream) {

        return upstream.map(new Function<DataPackage<InitData>, TreeEvent>() {
            @Override
            public TreeEvent apply(DataPackage<InitData> initDataDataPackage) throws Exception {
                // Timings are System.nanoTime differences, so each logged step duration is in
                // nanoseconds.
                long start = System.nanoTime();
                String treeId = initDataDataPackage.getData().getTreeId();
                MessageLog.e(TAG,"TreeInit start. treeId: "+treeId);
                TreeManager treeManager = ModuleManager.getInstance().get(TreeManager.class,getIdentifier());
                treeManager.initTree(treeId);
                MessageLog.e(TAG,"initTree step: "+(System.nanoTime()-start)+"treeId: "+treeId);
                long innerStart = System.nanoTime();
                // The tree is read back only after initTree, and a null result still ends the task
                // with NotFindTreeException.
                final Tree tree = treeManager.getTree(treeId);
                if(tree == null){
                    throw new NotFindTreeException("not find tree: "+treeId);
                }
                // Both branches build a fresh TreeStretch and pass the tree with this identifier;
                // only the stretch method differs.
                if(ModuleEntry.getFastMode()){
                    TreeStretch stretch = new TreeStretch();
                    stretch.fastInitStretch(tree,getIdentifier());
                }else {
                    TreeStretch stretch = new TreeStretch();
                    stretch.initStretch(tree, getIdentifier());
                }


                //一次性计算所有节点
                MessageLog.e(TAG,"initStretch step: "+(System.nanoTime()-innerStart)+"treeId: "+treeId);
                // innerStart is reset here, so the success log times only computation and event
                // building, not initialization or stretching.
                innerStart = System.nanoTime();
                List<ContentNode> nodeListSize = tree.getLevelAllNode();
                Computer computer = new Computer(getIdentifier());
                if(nodeListSize != null){
                    for(ContentNode node : nodeListSize){
                        Map<String,Object> nodeComputedMap = computer.computeAll(tree,node,null);
                        if(nodeComputedMap != null){
                            for(Map.Entry<String,Object> entry : nodeComputedMap.entrySet()){
                                // Only entries with a non-null key and value are merged into the
                                // node's computed map, so a key computed as null keeps any earlier
                                // value. For example, a result of unread=3 and tag=null writes
                                // only unread.
                                if(entry.getKey() != null && entry.getValue() != null){
                                    node.getComputedMap().put(entry.getKey(),entry.getValue());
                                }
                            }
                        }
                    }
                }
                computer.destory();
                TreeEvent treeEvent = new TreeEvent();
                // The forced event carries every level node and a null path. A null node list
                // still produces an event, and the log then reports size 0.
                treeEvent.setForce(true);
                treeEvent.setNodeList(nodeListSize);
                treeEvent.setPath(null);
                treeEvent.setTreeId(treeId);
                treeEvent.setType(TreeEventEnum.STRUCT_CHANGED);
                MessageLog.e(TAG,"TreeInit success: "+(System.nanoTime()-innerStart)+ "treeId: "+treeId+ " result nodeListSize: "+ (nodeListSize == null ? "0" : nodeListSize.size()));
                if(Developer.isModuleDebug()){
                    Developer.dumpTree(tree);
                }
                return treeEvent;
            }
        }).compose(new EventViewMapBuildTransformer()).map(new Function<TreeEvent, Boolean>() {
            @Override
            public Boolean apply(TreeEvent treeEvent) throws Exception {
                // Posting happens only after EventViewMapBuildTransformer has processed the event;
                // the emitted true just marks that posting was reached.
                ModuleManager.getInstance().get(TreeEventManager.class, getIdentifier()).post(treeEvent);
                return true;
            }
        });
    }


}
