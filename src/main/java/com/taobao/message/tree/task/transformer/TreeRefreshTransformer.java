/*
 * Refreshes an existing tree with dynamic data and announces the result. The first map step turns
 * each DynamicData in the package into a NodeImpl, with an id allocated from its unique key, and
 * adds the nodes to the tree. It then prepares and runs stretching in TreeExtendQuery priority
 * order, computes values for every level node and builds a forced STRUCT_CHANGED TreeEvent. The
 * event passes through EventViewMapBuildTransformer, is posted on this identifier's
 * TreeEventManager, and the stream emits true.
 */
package com.taobao.message.tree.task.transformer;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.tree.Developer;
import com.taobao.message.tree.ModuleManager;
import com.taobao.message.tree.core.Computer;
import com.taobao.message.tree.core.DynamicData;
import com.taobao.message.tree.core.NodeIdAllocator;
import com.taobao.message.tree.core.Tree;
import com.taobao.message.tree.core.TreeExtendQuery;
import com.taobao.message.tree.core.TreeManager;
import com.taobao.message.tree.core.TreeStretch;
import com.taobao.message.tree.core.model.ContentNode;
import com.taobao.message.tree.core.model.NodeImpl;
import com.taobao.message.tree.event.TreeEvent;
import com.taobao.message.tree.event.TreeEventEnum;
import com.taobao.message.tree.event.TreeEventManager;
import com.taobao.message.tree.task.DataPackage;
import com.taobao.message.tree.task.RefreshTreeData;
import com.taobao.message.tree.task.exception.NotFindTreeException;
import com.taobao.message.tree.util.BaseMutilUserObject;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TreeRefreshTransformer extends BaseMutilUserObject implements ObservableTransformer<DataPackage<RefreshTreeData>, Boolean> {
    private static final String TAG = "TreeRefreshTransformer";


    public TreeRefreshTransformer(String identifier) {
        super(identifier);
    }

    @Override
    public Observable<Boolean> apply(Observable<DataPackage<RefreshTreeData>> upstream) {
        return upstream.map(new Function<DataPackage<RefreshTreeData>, TreeEvent>() {
            @Override
            public TreeEvent apply(DataPackage<RefreshTreeData> refreshTreeDataDataPackage) throws Exception {
                long start = System.nanoTime();
                String treeId = refreshTreeDataDataPackage.getData().getTreeId();
                MessageLog.e(TAG,"TreeRefresh start. treeId: "+treeId);
                TreeManager treeManager = ModuleManager.getInstance().get(TreeManager.class, getIdentifier());

                // Nothing runs between start and this log, so the logged refreshTree step measures
                // only the manager lookup.
                MessageLog.e(TAG,"refreshTree step: "+(System.nanoTime()-start)+"treeId: "+treeId);
                long innerStart = System.nanoTime();
                final Tree tree = treeManager.getTree(treeId);
                // Unlike initialization, refresh does not create the tree; an id with no tree
                // already in the manager throws NotFindTreeException.
                if(tree == null){
                    throw new NotFindTreeException("not find tree: "+treeId);
                }

                List list = new ArrayList<>();
                // One JSON object marked dynamic=1 is built once and serialized again for each
                // node, so every new node gets the same JSON text.
                JSONObject obj = new JSONObject();
                obj.put("dynamic",1);
                if(refreshTreeDataDataPackage.getData() != null){
                    for(DynamicData dynamicData : refreshTreeDataDataPackage.getData().getList()) {
                        // The node id comes from this identifier's NodeIdAllocator, queried per
                        // item with its unique key.
                        String nodeId = ModuleManager.getInstance().get(NodeIdAllocator.class,getIdentifier()).requestId(dynamicData.getUniqueKey());
                        list.add(new NodeImpl(nodeId, null, dynamicData.getType(), obj.toJSONString(), dynamicData.getUniqueKey(),dynamicData.getObject()));
                    }
                }
                // New nodes are added before stretching, so prepareStretch and stretch see them.
                // An empty data list adds nothing, yet the tree is still stretched and recomputed.
                tree.addNode(list);
                TreeStretch stretch = new TreeStretch();
                stretch.prepareStretch(tree,null, getIdentifier());
                MessageLog.e(TAG,"prepareStretch step: "+(System.nanoTime()-innerStart)+"treeId: "+tree.getTreeId());
                innerStart = System.nanoTime();
                // Stretches are applied in the order returned by listStretchOrderByPriority for
                // this tree.
                stretch.stretch(tree,ModuleManager.getInstance().get(TreeExtendQuery.class,getIdentifier()).listStretchOrderByPriority(tree,1),getIdentifier());
                MessageLog.e(TAG,"stretch step: "+(System.nanoTime()-innerStart)+"treeId: "+treeId);
                innerStart = System.nanoTime();
                List<ContentNode> nodeList = tree.getLevelAllNode();
                Computer computer = new Computer(getIdentifier());
                // One map is shared across every computeAll call, so whatever each call records
                // accumulates over the whole pass. It is dumped only in module debug mode, and
                // only when the node list is non-null.
                HashMap<String, Long> computeCollectMap = new HashMap<>(8);
                if (nodeList != null) {
                    for(ContentNode node : nodeList){
                        Map<String,Object> nodeComputedMap = computer.computeAll(tree,node,computeCollectMap);
                        if(nodeComputedMap != null){
                            for(Map.Entry<String,Object> entry : nodeComputedMap.entrySet()){
                                // Only entries with a non-null key and value are copied. For
                                // example, badge=2 and title=null writes badge and leaves any
                                // older title in place.
                                if(entry.getKey() != null && entry.getValue() != null){
                                    node.getComputedMap().put(entry.getKey(),entry.getValue());
                                }
                            }
                        }
                    }
                    if (Developer.isModuleDebug()) {
                        Developer.dumpComputeTypeStat(computeCollectMap);
                    }
                }
                computer.destory();

                TreeEvent treeEvent = new TreeEvent();
                // The forced event carries every level node with a null path. With a null list the
                // event is still posted, and the log reports size 0.
                treeEvent.setForce(true);
                treeEvent.setNodeList(nodeList);
                treeEvent.setPath(null);
                treeEvent.setTreeId(treeId);
                treeEvent.setType(TreeEventEnum.STRUCT_CHANGED);
                MessageLog.e(TAG,"TreeRefresh success: "+(System.nanoTime()-innerStart)+ "treeId: "+treeId+ " result nodeListSize: "+ (nodeList == null ? "0":nodeList.size()));
                if(Developer.isModuleDebug()){
                    Developer.dumpTree(tree);
                }
                return treeEvent;
            }
        }).compose(new EventViewMapBuildTransformer()).map(new Function<TreeEvent, Boolean>() {
            @Override
            public Boolean apply(TreeEvent treeEvent) throws Exception {
                // The event is posted only after EventViewMapBuildTransformer has handled it; true
                // just marks that posting was reached.
                ModuleManager.getInstance().get(TreeEventManager.class, getIdentifier()).post(treeEvent);
                return true;
            }
        });
    }
}
