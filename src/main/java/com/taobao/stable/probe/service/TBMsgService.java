/*
 * Acts as a singleton probe service: config switches and an optional root-point filter decide
 * which tree-log reports are kept, then two RxJava interval timers on the io scheduler feed the
 * kept nodes and elements to the tree-log services one per tick. Each Root node that is created
 * stores its rootPoint+subRootPoint key. The element timer runs only once such a key exists, so
 * elements that arrive before their root node wait in the queue. Monitoring and reporting are
 * handed to services looked up in StableProbeContainer. registerDAIObserver flattens a root node's
 * core-level phase hashes into a fixed-size int patch, ordered by time, for
 * StableProbeDAIComputer.
 */
package com.taobao.stable.probe.service;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.stable.probe.core.TBMsgStableProbeConfig;
import com.taobao.stable.probe.dai.StableProbeDAIComputer;
import com.taobao.stable.probe.dai.StableProbeDAIInput;
import com.taobao.stable.probe.init.TBMsgInitializer;
import com.taobao.stable.probe.sdk.core.StableProbeContainer;
import com.taobao.stable.probe.sdk.log.StableProbeLog;
import com.taobao.stable.probe.sdk.monitor.enums.MonitorLevelType;
import com.taobao.stable.probe.sdk.monitor.info.StableProbeElementMonitorInfo;
import com.taobao.stable.probe.sdk.monitor.info.StableProbeMonitorInfo;
import com.taobao.stable.probe.sdk.monitor.observer.StableProbeDAIObsever;
import com.taobao.stable.probe.sdk.monitor.observer.StableProbeMonitorObsever;
import com.taobao.stable.probe.sdk.service.StableProbeMonitorService;
import com.taobao.stable.probe.sdk.service.StableProbeReportService;
import com.taobao.stable.probe.sdk.service.StableProbeService;
import com.taobao.stable.probe.sdk.treelog.element.CombinedElement;
import com.taobao.stable.probe.sdk.treelog.element.IndependentElement;
import com.taobao.stable.probe.sdk.treelog.element.node.NodeElement;
import com.taobao.stable.probe.sdk.treelog.element.record.BaseElement;
import com.taobao.stable.probe.sdk.treelog.element.record.DefaultElement;
import com.taobao.stable.probe.sdk.treelog.enums.NodeType;
import com.taobao.stable.probe.sdk.treelog.factory.ElementFactory;
import com.taobao.stable.probe.sdk.treelog.node.BranchNode;
import com.taobao.stable.probe.sdk.treelog.node.LeafNode;
import com.taobao.stable.probe.sdk.treelog.node.RootNode;
import com.taobao.stable.probe.sdk.treelog.service.impl.TreeLogNodeService;
import com.taobao.stable.probe.sdk.treelog.service.impl.TreeLogRecordService;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class TBMsgService extends StableProbeService {

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static TBMsgService instance;

    /**
     * Fixed once in the constructor; when false, shouldCreateNode and shouldRecordElement reject
     * everything.
     */
    private boolean enabled;

    /**
     * When non-empty, drops nodes and elements whose root point differs from it, ignoring case;
     * items with an empty root point still pass.
     */
    public String filterPoint;

    /**
     * Tick period of the node drain timer in milliseconds, read from config once at construction.
     */
    private int nodeIntervalMs;

    /**
     * Tick period of the element drain timer in milliseconds, read from config once at
     * construction.
     */
    private int elementIntervalMs;

    /**
     * Subscription of the node drain timer. Null or disposed means no drain is running, so the
     * next accepted node starts one.
     */
    private Disposable nodeDisposable;

    /**
     * FIFO of accepted nodes, created on first use. Callers append to it and the io-thread
     * subscriber takes from its head.
     */
    private LinkedList<NodeElement> nodeQueue;

    /**
     * Subscription of the element drain timer; null or disposed means the next trigger starts a
     * new one.
     */
    private Disposable elementDisposable;

    /**
     * FIFO of accepted elements, created on first use and drained only by the timer that
     * drainElements starts.
     */
    private LinkedList<BaseElement> elementQueue;

    /**
     * Keys (rootPoint + subRootPoint) of created Root nodes, oldest first. compensateElements caps
     * it at the two most recent.
     */
    private List<String> createdRootNodes;


    /**
     * Probing is forced on when the string from getUtdidFull contains the current process name;
     * otherwise the stable-probe switch decides.
     */
    public TBMsgService() {
        if (TBMsgStableProbeConfig.getUtdidFull().contains(TBMsgInitializer.getProcessName())) {
            enabled = true;
        } else {
            enabled = TBMsgStableProbeConfig.isStableProbeSwitch();
        }

        nodeIntervalMs = TBMsgStableProbeConfig.getCreateNodePeriodTime();
        elementIntervalMs = TBMsgStableProbeConfig.getRecordElementPeriodTime();
        createdRootNodes = new LinkedList<>();
    }

    /**
     * Lazily creates the shared instance on first call; later calls return that same object.
     */
    public static TBMsgService getInstance() {
        if (null == instance) {
            instance = new TBMsgService();
        }
        return instance;
    }

    @Override
    public void reportRecord(NodeType nodeType, Map<String, Object> params) {
        try {
            NodeElement nodeElement = ElementFactory.createNodeElement(nodeType, params);
            if (shouldCreateNode(nodeType, nodeElement)) {
                if (null == nodeQueue) {
                    nodeQueue = new LinkedList<>();
                }
                nodeQueue.add(nodeElement);

                // Drain the queue one node per tick until it is empty
                if (null == nodeDisposable || (null != nodeDisposable && nodeDisposable.isDisposed())) {
                    nodeDisposable = Observable.interval((long) nodeIntervalMs, TimeUnit.MILLISECONDS)
                        .concatMap(new Function<Long, ObservableSource<NodeElement>>() {
                            @Override
                            public ObservableSource<NodeElement> apply(Long aLong) throws Exception {
                                NodeElement element = null;
                                // removeFirst throws on an empty LinkedList. The size check and
                                // the catch both end in a placeholder built with NodeElement(true)
                                // instead of an exception.
                                if (nodeQueue.size() > 0) {
                                    try {
                                        element = nodeQueue.removeFirst();
                                    } catch (Exception e) {
                                        // A failed removal turns into a placeholder, so the timer
                                        // still emits one item this tick.
                                        element = new NodeElement(true);
                                    }
                                }
                                if (null == element) {
                                    element = new NodeElement(true);
                                }
                                return Observable.just(element);
                            }
                        }).subscribeOn(Schedulers.io()).subscribe(new Consumer<NodeElement>() {
                            @Override
                            public void accept(NodeElement nodeElement) throws Exception {
                                if (null != nodeElement) {
                                    // Disposing before the work below does not skip the current
                                    // element; it only stops further ticks.
                                    if (nodeElement.invalid || nodeQueue.size() <= 0) {
                                        if (null != nodeDisposable) {
                                            nodeDisposable.dispose();
                                        }
                                    }

                                    // Node creation and element compensation run only for elements
                                    // whose invalid flag is false.
                                    if (!nodeElement.invalid) {
                                        // The node must be created before compensateElements so
                                        // that its root key is recorded and waiting elements can
                                        // be drained against it.
                                        TreeLogNodeService.getInstance().createNode(nodeElement);
                                        compensateElements(nodeElement);
                                    }
                                } else {
                                    if (null != nodeDisposable) {
                                        nodeDisposable.dispose();
                                    }
                                }
                            }
                        });
                }

            }
        } catch (Exception e) {
            // Factory or scheduling failures are logged and swallowed, so callers never see an
            // exception from reporting.
            StableProbeLog.printLog("TBMsgService createNode : " + e.getMessage());
        }
    }

    @Override
    public void reportElement(BaseElement baseElement) {
        try {
            if (shouldRecordElement(baseElement)) {
                if (null == elementQueue) {
                    elementQueue = new LinkedList<>();
                }
                elementQueue.add(baseElement);
                // The key is plain string concatenation of rPoint and rSubPoint, matching the
                // format used in compensateElements.
                if (createdRootNodes.contains(baseElement.rPoint + baseElement.rSubPoint)) {
                    drainElements();
                }
            }
        } catch (Exception e) {
            StableProbeLog.printLog("TBMsgService recordElement : " + e.getMessage());
        }
    }

    @Override
    public StableProbeElementMonitorInfo processIndependentElement(IndependentElement independentElement) throws Exception {
        StableProbeMonitorService monitorService = StableProbeContainer.getInstance().getService(StableProbeMonitorService.class);
        if (null == monitorService) {
            throw StableProbeLog.createException("TBMsgService Monitor Independent Monitor Service is NULL!!!");
        }
        StableProbeMonitorObsever monitorObsever = monitorService.getObserver(independentElement.eID);
        if (null == monitorObsever) {
            throw StableProbeLog.createException("TBMsgService Monitor Independent Moniter Obsever is NULL!!!");
        }
        return monitorObsever.monitorIndependent(independentElement);
    }

    @Override
    public StableProbeElementMonitorInfo processCombinedElement(CombinedElement combinedElement) throws Exception {
        StableProbeMonitorService monitorService = StableProbeContainer.getInstance().getService(StableProbeMonitorService.class);
        if (null == monitorService) {
            throw StableProbeLog.createException("TBMsgService Monitor Combined Monitor Service is NULL!!!");
        }
        StableProbeMonitorObsever monitorObsever = monitorService.getObserver(combinedElement.eID);
        if (null == monitorObsever) {
            throw StableProbeLog.createException("TBMsgService Monitor Combined Moniter Obsever is NULL!!!");
        }
        return monitorObsever.monitorCombined(combinedElement);
    }

    @Override
    public void report(StableProbeMonitorInfo monitorInfo) {
        StableProbeReportService reportService = StableProbeContainer.getInstance().getService(StableProbeReportService.class);
        if (null != reportService) {
            reportService.report(monitorInfo);
        }
    }

    @Override
    public void registerDAIObserver(RootNode rootNode, StableProbeDAIObsever obsever) {
        int patchSize = TBMsgStableProbeConfig.getDaiPatchSize(rootNode.rPoint);
        if (patchSize > 0) {
            long tick = System.currentTimeMillis();
            int[] patch = new int[patchSize];
            int i = 0;
            for (Integer phase : collectPhases(rootNode)) {
                if (i >= patchSize) {
                    break;
                }
                patch[i] = phase;
                i++;
            }
            StableProbeDAIInput dai = new StableProbeDAIInput();
            // Both the type and the trace id are set to the root point.
            dai.type = dai.traceid = rootNode.rPoint;
            dai.patch = JSON.toJSONString(patch);
            StableProbeDAIComputer.input(dai, obsever);
            // Logs the time spent building and submitting the input, measured from tick.
            StableProbeLog.printJson("TBMsgService daiComputer time " + (System.currentTimeMillis() - tick) + ",input : ", dai);
        } else {
            obsever.onComplete();
        }
    }

    /**
     * Checks the gates in order: global enabled flag, node switch, then the per-type switch for
     * Root, Branch or Leaf. Any other type skips the per-type check. Last comes the root-point
     * filter.
     */
    private boolean shouldCreateNode(NodeType nodeType, NodeElement nodeElement) {
        if (!enabled) {
            return false;
        }
        if (!TBMsgStableProbeConfig.nodeEnabled) {
            return false;
        }
        boolean allActionEnabled = true;
        switch (nodeType) {
            case Root:
                allActionEnabled = TBMsgStableProbeConfig.rootNodeEnabled;
                break;
            case Branch:
                allActionEnabled = TBMsgStableProbeConfig.branchNodeEnabled;
                break;
            case Leaf:
                allActionEnabled = TBMsgStableProbeConfig.leafNodeEnabled;
                break;
            default:
                break;
        }
        if (!allActionEnabled) {
            return false;
        }
        // Passes when no filter is set, the element is null, its root point is empty, or the root
        // point equals the filter ignoring case.
        return TextUtils.isEmpty(filterPoint) || nodeElement == null || TextUtils.isEmpty(nodeElement.getRootPoint()) || filterPoint.equalsIgnoreCase(nodeElement.getRootPoint());
    }

    /**
     * Same gates as shouldCreateNode without a per-type switch: enabled flag, element switch, then
     * the root-point filter on rPoint.
     */
    private boolean shouldRecordElement(BaseElement baseElement) {
        if (!enabled) {
            return false;
        }
        if (!TBMsgStableProbeConfig.elementEnabled) {
            return false;
        }
        return TextUtils.isEmpty(filterPoint) || baseElement == null || TextUtils.isEmpty(baseElement.rPoint) || filterPoint.equalsIgnoreCase(baseElement.rPoint);
    }

    /**
     * Does nothing until at least one Root node has been created. It starts an element timer only
     * if none is running, and the tick handling matches the node drain: pop the head, or use a
     * DefaultElement(true) placeholder when empty or when removal fails.
     */
    private void drainElements() {
        StableProbeLog.printJson("TBMsgService recordElement createdRootNodes : ", createdRootNodes);
        if (null != createdRootNodes && createdRootNodes.size() > 0) {
            if (null == elementDisposable || (null != elementDisposable && elementDisposable.isDisposed())) {
                elementDisposable = Observable.interval((long) elementIntervalMs, TimeUnit.MILLISECONDS)
                    .concatMap(new Function<Long, ObservableSource<BaseElement>>() {
                        @Override
                        public ObservableSource<BaseElement> apply(Long aLong) throws Exception {
                            BaseElement baseElement = null;
                            if (elementQueue.size() > 0) {
                                try {
                                    baseElement = elementQueue.removeFirst();
                                } catch (Exception e) {
                                    baseElement = new DefaultElement(true);
                                }
                            }
                            if (null == baseElement) {
                                baseElement = new DefaultElement(true);
                            }
                            return Observable.just(baseElement);
                        }
                    }).subscribeOn(Schedulers.io()).compose(new ObservableTransformer<BaseElement, BaseElement>() {
                        @Override
                        public ObservableSource<BaseElement> apply(Observable<BaseElement> upstream) {
                            return upstream;
                        }
                    })
                    .subscribe(new Consumer<BaseElement>() {
                        @Override
                        public void accept(BaseElement baseElement) throws Exception {
                            if (null != baseElement) {
                                // The timer stops on an element with its invalid flag set or on an
                                // empty queue. Recording happens only for elements with the flag
                                // not set.
                                if (baseElement.invalid || elementQueue.size() <= 0) {
                                    if (null != elementDisposable) {
                                        elementDisposable.dispose();
                                    }
                                }

                                if (!baseElement.invalid) {
                                    // Recording runs on the io scheduler thread that delivers the
                                    // tick.
                                    TreeLogRecordService.getInstance().recordElement(baseElement);
                                }
                            } else {
                                if (null != elementDisposable) {
                                    elementDisposable.dispose();
                                }
                            }
                        }
                    });
            }
        }
    }

    /**
     * Only Root nodes matter here. The root key is recorded so that later reportElement calls for
     * it trigger a drain, and drainElements is then called to flush elements queued before the
     * root existed.
     */
    private void compensateElements(NodeElement nodeElement) {
        if (nodeElement.getNodeType() == NodeType.Root) {
            createdRootNodes.add(nodeElement.getRootPoint() + nodeElement.getSubRootPoint());
            StableProbeLog.printLog("TBMsgService compensationElements : " + createdRootNodes.size());
            // Only the most recent root nodes are kept
            if (createdRootNodes.size() > 2) {
                StableProbeLog.printLog("TBMsgService compensationElements remove : " + createdRootNodes.remove(0));
            }
            drainElements();
        }
    }

    /**
     * Builds the phase sequence for a root. For each branch, combined-element phases sorted by
     * earliest element time come first, then independent phases sorted by time; the result is
     * stored under the branch nTime. Each leaf is built the same way, the leaves are joined in
     * nTime order and stored under branch nTime + 1. All lists are then joined in ascending key
     * order. Example: a branch at nTime 100 with combined [3, 0] at time 5 and independents 8 at
     * time 2 and 4 at time 9 yields [3, 0, 8, 4], followed by its leaves.
     */
    private LinkedList<Integer> collectPhases(RootNode rootNode) {
        StableProbeLog.printJson("TBMsgService ergodicPhase : ", rootNode);
        LinkedList<Integer> phases = new LinkedList<>();
        Map<String, BranchNode> branchNodes = rootNode.branchNodes;
        if (null != branchNodes && branchNodes.size() > 0) {
            Map<Long, LinkedList<Integer>> childPhases = new HashMap<>();
            // Iteration order of the map does not matter, because results are re-ordered by
            // sorting the keys.
            for (BranchNode branchNode : rootNode.branchNodes.values()) {
                Map<Long, LinkedList<Integer>> combinedPhase = new HashMap<>();
                Map<Long, Integer> independentPhase = new HashMap<>();
                LinkedList<Integer> branchPhases = new LinkedList<>();

                Map<String, CombinedElement> sCombined = branchNode.sCombined;
                if (null != sCombined && sCombined.size() > 0) {
                    combinedPhase.putAll(collectCombinedPhases(branchNode.sCombined.values().iterator()));
                }
                Map<String, IndependentElement> sIndependent = branchNode.sIndependent;
                if (null != sIndependent && sIndependent.size() > 0) {
                    independentPhase.putAll(collectIndependentPhases(branchNode.sIndependent.values().iterator()));
                }
                Map<String, CombinedElement> eCombined = branchNode.eCombined;
                if (null != eCombined && eCombined.size() > 0) {
                    combinedPhase.putAll(collectCombinedPhases(branchNode.eCombined.values().iterator()));
                }
                Map<String, IndependentElement> eIndependent = branchNode.eIndependent;
                if (null != eIndependent && eIndependent.size() > 0) {
                    independentPhase.putAll(collectIndependentPhases(branchNode.eIndependent.values().iterator()));
                }
                if (combinedPhase.size() > 0) {
                    Object[] etimes = combinedPhase.keySet().toArray();
                    // The keys are Long objects, so Arrays.sort orders them ascending by natural
                    // order.
                    Arrays.sort(etimes);
                    for (Object etime : etimes) {
                        branchPhases.addAll(combinedPhase.get(etime));
                    }
                }
                if (independentPhase.size() > 0) {
                    Object[] etimes = independentPhase.keySet().toArray();
                    Arrays.sort(etimes);
                    for (Object etime : etimes) {
                        branchPhases.add(independentPhase.get(etime));
                    }
                }
                // Stored even when empty, so a branch with no core phases adds nothing when
                // joined.
                childPhases.put(branchNode.nTime, branchPhases);

                Map<String, LeafNode> leafNodes = branchNode.leafNodes;
                if (null != leafNodes && leafNodes.size() > 0) {
                    Map<Long, LinkedList<Integer>> leafPhases = new HashMap<>();
                    LinkedList<Integer> _leafPhases = new LinkedList<>();
                    Iterator<LeafNode> iterator = branchNode.leafNodes.values().iterator();
                    while (iterator.hasNext()) {
                        LeafNode leafNode = iterator.next();
                        Map<Long, LinkedList<Integer>> _combinedPhase = new HashMap<>();
                        Map<Long, Integer> _independentPhase = new HashMap<>();
                        LinkedList<Integer> _branchPhases = new LinkedList<>();

                        Map<String, CombinedElement> _sCombined = leafNode.sCombined;
                        if (null != _sCombined && _sCombined.size() > 0) {
                            _combinedPhase.putAll(collectCombinedPhases(leafNode.sCombined.values().iterator()));
                        }
                        Map<String, IndependentElement> _sIndependent = leafNode.sIndependent;
                        if (null != _sIndependent && _sIndependent.size() > 0) {
                            _independentPhase.putAll(collectIndependentPhases(leafNode.sIndependent.values().iterator()));
                        }
                        Map<String, CombinedElement> _eCombined = leafNode.eCombined;
                        if (null != _eCombined && _eCombined.size() > 0) {
                            _combinedPhase.putAll(collectCombinedPhases(leafNode.eCombined.values().iterator()));
                        }
                        Map<String, IndependentElement> _eIndependent = leafNode.eIndependent;
                        if (null != _eIndependent && _eIndependent.size() > 0) {
                            _independentPhase.putAll(collectIndependentPhases(leafNode.eIndependent.values().iterator()));
                        }
                        if (_combinedPhase.size() > 0) {
                            Object[] etimes = _combinedPhase.keySet().toArray();
                            Arrays.sort(etimes);
                            for (Object etime : etimes) {
                                _branchPhases.addAll(_combinedPhase.get(etime));
                            }
                        }
                        if (_independentPhase.size() > 0) {
                            Object[] etimes = _independentPhase.keySet().toArray();
                            Arrays.sort(etimes);
                            for (Object etime : etimes) {
                                _branchPhases.add(_independentPhase.get(etime));
                            }
                        }

                        // Each leaf's combined-then-independent list is keyed by the leaf's nTime
                        // so leaves can be ordered by time below.
                        leafPhases.put(leafNode.nTime, _branchPhases);
                    }
                    if (leafPhases.size() > 0) {
                        Object[] etimes = leafPhases.keySet().toArray();
                        Arrays.sort(etimes);
                        for (Object etime : etimes) {
                            _leafPhases.addAll(leafPhases.get(etime));
                        }
                    }
                    // Leaf phases are ordered right after their branch
                    childPhases.put(branchNode.nTime + 1, _leafPhases);
                }
            }
            // Joins branch and leaf lists in time order into the result; a root with no branches
            // returns an empty list.
            if (childPhases.size() > 0) {
                Object[] etimes = childPhases.keySet().toArray();
                Arrays.sort(etimes);
                for (Object etime : etimes) {
                    phases.addAll(childPhases.get(etime));
                }
            }
        }
        return phases;
    }

    /**
     * Only elements that are not ignored and have core monitor level count, and only if config
     * gives a positive patch size for key rPoint + "." + eID. Each kept element gives a list of
     * phase hashes truncated or zero-padded to that size. The list is keyed by the earliest eTime
     * among the elements used. Example: size 3, elements at times 40 and 25 give [h1, h2, 0] under
     * key 25.
     */
    private Map<Long, LinkedList<Integer>> collectCombinedPhases(Iterator<CombinedElement> iterator) {
        Map<Long, LinkedList<Integer>> phases = new HashMap<>();
        while (iterator.hasNext()) {
            CombinedElement combinedElement = iterator.next();
            if (!combinedElement.ignore && combinedElement.monitorLevel == MonitorLevelType.MONITOR_LEVEL_CORE) {
                int patchSize = TBMsgStableProbeConfig.getDaiPatchSize(combinedElement.rPoint + "." + combinedElement.eID);
                if (patchSize > 0) {
                    int count = combinedElement.elements.size();
                    LinkedList<Integer> combinedPhase = new LinkedList<>();
                    long eTime = 0;
                    // Pad with zeros up to the patch size; key by the earliest element time
                    for (int i = 0; i < patchSize; i++) {
                        if (i < count) {
                            BaseElement baseElement = combinedElement.elements.get(i);
                            // The record must hold a non-null "phase" value; otherwise hashCode
                            // throws and the whole collection fails.
                            combinedPhase.add(baseElement.record.get("phase").hashCode());
                            // An eTime of 0 counts as unset, so the first element always sets it,
                            // and elements past patchSize never affect it.
                            if (0 == eTime || baseElement.eTime < eTime) {
                                eTime = baseElement.eTime;
                            }
                        } else {
                            combinedPhase.add(0);
                        }
                    }
                    phases.put(eTime, combinedPhase);
                }
            }
        }
        return phases;
    }

    /**
     * Uses the same ignore and core-level filter but no patch size. Each kept element adds a
     * single phase hash keyed by its own eTime.
     */
    private Map<Long, Integer> collectIndependentPhases(Iterator<IndependentElement> iterator) {
        Map<Long, Integer> phases = new HashMap<>();
        while (iterator.hasNext()) {
            IndependentElement independentElement = iterator.next();
            if (!independentElement.ignore && independentElement.monitorLevel == MonitorLevelType.MONITOR_LEVEL_CORE) {
                BaseElement baseElement = independentElement.element;
                phases.put(baseElement.eTime, baseElement.record.get("phase").hashCode());
            }
        }
        return phases;
    }
}
