/*
 * Turns recorded elements into monitoring checks against the node trees held by
 * TreeLogNodeService. recordElement is the entry point: it fetches StableProbeService from
 * StableProbeContainer on first use, then dispatches by node type to the root, branch or leaf
 * recorder, which finds its node by the same root-point plus sub-root-point key and stores the
 * element as independent or combined. Each stored element is checked through monitorIndependent or
 * monitorCombined, and when no error is reported it is removed from its node. A root element also
 * registers an observer whose completion scans the tree, reports core elements that never closed,
 * and may drop the root.
 */
package com.taobao.stable.probe.sdk.treelog.service.impl;

import com.taobao.stable.probe.sdk.core.StableProbeContainer;
import com.taobao.stable.probe.sdk.log.StableProbeLog;
import com.taobao.stable.probe.sdk.monitor.enums.MonitorLevelType;
import com.taobao.stable.probe.sdk.monitor.error.StableProbeMonitorErrorFactory;
import com.taobao.stable.probe.sdk.monitor.info.StableProbeElementMonitorInfo;
import com.taobao.stable.probe.sdk.monitor.info.StableProbeMonitorInfo;
import com.taobao.stable.probe.sdk.monitor.observer.StableProbeDAIObsever;
import com.taobao.stable.probe.sdk.service.StableProbeService;
import com.taobao.stable.probe.sdk.treelog.element.CombinedElement;
import com.taobao.stable.probe.sdk.treelog.element.IndependentElement;
import com.taobao.stable.probe.sdk.treelog.element.record.BaseElement;
import com.taobao.stable.probe.sdk.treelog.element.record.BranchElement;
import com.taobao.stable.probe.sdk.treelog.element.record.LeafElement;
import com.taobao.stable.probe.sdk.treelog.element.record.RootElement;
import com.taobao.stable.probe.sdk.treelog.enums.ElementCombinedType;
import com.taobao.stable.probe.sdk.treelog.node.BaseNode;
import com.taobao.stable.probe.sdk.treelog.node.BranchNode;
import com.taobao.stable.probe.sdk.treelog.node.LeafNode;
import com.taobao.stable.probe.sdk.treelog.node.RootNode;
import com.taobao.stable.probe.sdk.treelog.service.ITreeLogRecordService;

import java.util.Iterator;

public class TreeLogRecordService implements ITreeLogRecordService {


    /**
     * Lazily created by getInstance and shared by all callers.
     */
    private static TreeLogRecordService instance;

    /**
     * Assigned only in recordElement; the recorders and monitors below use it, so elements should
     * enter through recordElement.
     */
    private StableProbeService probeService;

    /**
     * 分支元素
     * 
     * @param Branchelement element
     */
    @Override
    public void recordBranchElement(BranchElement element) throws Exception {

        // Ignored elements are neither stored nor checked.
        if (element.ignore) {
            return;
        }
        // 根据根节点的KEY
        RootNode rootNode = this.getRootNode(element.rPoint + element.rSubPoint);
        if (rootNode == null) {
            throw StableProbeLog.createException("Record Branch Element The RootNode null!");
        }
        // The branch is looked up by the element's branch point under the root found above.
        BaseNode branchNode = rootNode.getBranchNode(element.bPoint);
        // Elements are checked only when the node's record call returns true; a check returning
        // true, meaning no error was reported, removes the element by its ID, while a reported
        // error leaves it stored where a later monitorEnd scan can find it.
        switch (element.eType) {
            case Independent:
                // 无关联记录
                if (branchNode.recordIndependent(element)) {
                    if (this.monitorIndependent(branchNode.getIndependentElement(element.getID()))) {
                        // 无关联移除
                        branchNode.removeIndependentElement(element.getID());
                    }
                }
                break;
            // Combined elements follow the same record, check and remove rule using the combined
            // map.
            case Combined:
                // 关联记录
                if (branchNode.recordCombinedElement(element)) {
                    if (this.monitorCombined(branchNode.getCombinedElement(element.getID()))) {
                        // 关联移除
                        branchNode.removeCombinedElement(element.getID());
                    }
                }
                break;
            default:
                break;
        }
        StableProbeLog.printJson("TreeLogRecordService recordBranchElement rootNode : ", rootNode);
    }

    /**
     * 记录节点元素
     * 
     * @param BaseElement element
     */
    @Override
    public void recordElement(BaseElement element) {

        StableProbeLog.printJson("TreeLogRecordService recordElement element : ", element);
        // The service is fetched once; if the container has none, the element is logged and
        // dropped, and the fetch is retried on the next call.
        if (probeService == null) {
            probeService = StableProbeContainer.getInstance().getService(StableProbeService.class);
        }
        if (probeService != null) {
            try {
                // Each cast follows the node type, so a Root element must be a RootElement and so
                // on; any exception from the recorders, including a failed cast or a missing root,
                // is only logged.
                switch (element.nodeType) {
                    case Root:
                        this.recordRootElement((RootElement) element);
                        break;
                    case Branch:
                        this.recordBranchElement((BranchElement) element);
                        break;
                    case Leaf:
                        this.recordLeafElement((LeafElement) element);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                StableProbeLog.printLog("TreeLogRecordService recordElement : " + e.getMessage());
            }
        }
    }

    /**
     * 记录叶子节点元素
     * 
     * @param LeafElement element
     */
    @Override

    public void recordLeafElement(LeafElement element) throws Exception {

        if (element.ignore) {
            return;
        }
        // 根据根节点的KEY
        RootNode rootNode = this.getRootNode(element.rPoint + element.rSubPoint);
        if (rootNode == null) {
            throw StableProbeLog.createException("Record Leaf Element The RootNode null!");
        }
        // 记录元素
        BaseNode leafNode = rootNode.getBranchNode(element.bPoint).getLeafNode(element.lPoint);
        // The leaf is reached in two steps, branch point then leaf point, and is then handled with
        // the same record, check and remove rules as a branch element.
        switch (element.eType) {
            case Independent:
                // 无关联记录
                if (leafNode.recordIndependent(element)) {
                    if (this.monitorIndependent(leafNode.getIndependentElement(element.getID()))) {
                        // 无关联移除
                        leafNode.removeIndependentElement(element.getID());
                    }
                }
                break;
            case Combined:
                // 关联记录
                if (leafNode.recordCombinedElement(element)) {
                    if (this.monitorCombined(leafNode.getCombinedElement(element.getID()))) {
                        // 关联移除
                        leafNode.removeCombinedElement(element.getID());
                    }
                }
                break;
            default:
                break;
        }
        StableProbeLog.printJson("TreeLogRecordService recordLeafElement rootNode : ", rootNode);
    }

    /**
     * 
     * 记录根节点生命周期元素
     * 
     * @param RootElement element
     */
    @Override
    public void recordRootElement(RootElement element) throws Exception {

        // 根据根节点的KEY
        RootNode rootNode = this.getRootNode(element.rPoint + element.rSubPoint);
        if (rootNode == null) {
            throw StableProbeLog.createException("Record Root Element The RootNode null!");
        }
        // 记录元素
        switch (element.lifecycleType) {
            // Lifecycle types map to sequence positions: Enter opens a sequence as Start,
            // Foreground and Backstage are Procedure steps, Exit closes it as End; other types
            // leave eCombinedType as it was.
            case Enter:
                element.eCombinedType = ElementCombinedType.Start;
                break;
            case Foreground:
            case Backstage:
                element.eCombinedType = ElementCombinedType.Procedure;
                break;
            case Exit:
                element.eCombinedType = ElementCombinedType.End;
                break;
            default:
                break;
        }
        // The root's own element is stored as combined; only when it is stored and its check
        // reports no error is a completion observer registered for this root.
        if (rootNode.recordCombinedElement(element)) {
            if (this.monitorCombined(rootNode.getCombinedElement(element.getID()))) {
                // The anonymous observer captures this element and root; its onComplete runs the
                // end-of-life steps below, and any exception there is logged.
                probeService.registerDAIObserver(rootNode, new StableProbeDAIObsever() {
                    @Override
                    public void onComplete() {
                        try {
                            // For an ignored element the tree scan is skipped, but its combined
                            // entry is still removed.
                            if (!element.ignore) {
                                // 扫描所有节点并且处理
                                monitorEnd(rootNode);
                            }
                            // 关联移除
                            rootNode.removeCombinedElement(element.getID());
                            // 不重复，就移除根节点
                            if (!element.repeate) {
                                // Roots not marked repeate are dropped from the node service, so a
                                // later element with the same key finds no root until it is
                                // created again.
                                TreeLogNodeService.getInstance().removeRootNode(element.rPoint + element.rSubPoint);
                            }
                            StableProbeLog.printJson("TreeLogRecordService recordRootElement rootNode : ", rootNode);
                        } catch (Exception e) {
                            StableProbeLog.printLog("TreeLogRecordService recordRootElement remove error: " + e.getMessage());
                        }
                    }
                });
            }
        }
    }

    /**
     * 获取服务实例
     * 
     * @return TreeLogRecordService
     */
    public static TreeLogRecordService getInstance() {

        // Built on the first call and reused afterwards.
        if (instance == null) {
            instance = new TreeLogRecordService();
        }
        return instance;
    }

    /**
     * 获取根节点数据
     * 
     * @return RootNode
     */
    private RootNode getRootNode(String key) {
        // 根据根节点的KEY
        try {
            // A missing root is logged and turned into null here, so the callers' own null checks
            // raise their exceptions.
            return TreeLogNodeService.getInstance().getRootNode(key);
        } catch (Exception e) {
            StableProbeLog.printLog("TreeLogRecordService getRootNode " + e.getMessage());
        }
        return null;
    }


    /**
     * 无关联元素的监控
     * 
     * @param IndependentElement element
     */
    private boolean monitorIndependent(IndependentElement element) {

        StableProbeLog.printJson("TreeLogRecordService monitorIndependent IndependentElement : ", element);
        // Returns true when the element may be removed: it is ignored, there is no service, the
        // check gave errorCode 0, or the check threw. Only a nonzero errorCode is reported and
        // returns false, which keeps the element stored.
        if (probeService != null && !element.ignore) {
            try {
                // 处理独立元素.
                StableProbeMonitorInfo info = probeService.processIndependentElement(element);
                if (info.errorCode != 0) {
                    probeService.report(info);
                    return false;
                }
            } catch (Exception e) {
                StableProbeLog.printLog("TreeLogRecordService monitorIndependent : " + e.getMessage());
            }
        }
        return true;
    }

    /**
     * 关联元素的监控
     * 
     * @param CombinedElement element
     */
    private boolean monitorCombined(CombinedElement element) {

        StableProbeLog.printJson("TreeLogRecordService monitorCombined CombinedElement : ", element);
        if (probeService != null && !element.ignore) {
            try {
                // 处理关联元素,返回异常则上报
                StableProbeMonitorInfo info = probeService.processCombinedElement(element);
                // Same outcome as monitorIndependent, e.g. errorCode 0 gives true and the caller
                // removes the element, while any other code is reported and gives false.
                if (info.errorCode != 0) {
                    probeService.report(info);
                    return false;
                }
            } catch (Exception e) {
                StableProbeLog.printLog("TreeLogRecordService monitorCombined : " + e.getMessage());
            }
        }
        return true;
    }

    /**
     * 整个树节点结构的处理(对未闭环的序列进行报错)
     * 
     * @param RootNode rootNode
     */
    private void monitorEnd(RootNode rootNode) {

        StableProbeLog.printJson("TreeLogRecordService monitorEnd RootNode : ", rootNode);
        if (probeService != null) {
            // Scans every branch, then every leaf under it; the root's own combined elements are
            // not part of this scan. Only elements still held by the nodes can be reported here.
            if (rootNode.branchNodes != null && rootNode.branchNodes.size() > 0) {
                for (BranchNode branchNode : rootNode.branchNodes.values()) {
                    // 第一层，节点先封装，在操作
                    if (branchNode.eCombined != null && branchNode.eCombined.size() > 0) {
                        // 关联元素处理
                        this.monitorCoreCombined(branchNode.eCombined.values().iterator());
                    }
                    if (branchNode.eIndependent != null && branchNode.eIndependent.size() > 0) {
                        // 独立元素处理
                        this.monitorCoreIndependent(branchNode.eIndependent.values().iterator());
                    }
                    if (branchNode.leafNodes != null && branchNode.leafNodes.size() > 0) {
                        for (LeafNode leafNode : branchNode.leafNodes.values()) {
                            // 关联元素处理
                            if (leafNode.eCombined != null && leafNode.eCombined.size() > 0) {
                                this.monitorCoreCombined(leafNode.eCombined.values().iterator());
                            }
                            if (leafNode.eIndependent != null && leafNode.eIndependent.size() > 0) {
                                // 无关联元素处理
                                this.monitorCoreIndependent(leafNode.eIndependent.values().iterator());
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 关联元素的监控(对未闭环的序列进行报错)
     * 
     * @param Iterator iterator
     */
    private void monitorCoreCombined(Iterator<CombinedElement> iterator) {

        while (iterator.hasNext()) {
            CombinedElement element = iterator.next();
            // Only non-ignored core-level elements count.
            if (!element.ignore && element.monitorLevel == MonitorLevelType.MONITOR_LEVEL_CORE) {
                StableProbeElementMonitorInfo info = null;
                // 处理关联元素
                if (element.combinedType.code < ElementCombinedType.End.code) {
                    info = StableProbeMonitorErrorFactory.createElementMonitorInfo(2001, element);
                }
                if (info != null) {
                    probeService.report(info);
                    StableProbeLog.printJson("TreeLogRecordService monitorCoreCombined onTriggerReport : ", info);
                }
            }
        }
    }

    /**
     * 独立元素的监控(对未闭环的序列进行报错)
     * 
     * @param Iterator iterator
     */
    private void monitorCoreIndependent(Iterator<IndependentElement> iterator) {

        while (iterator.hasNext()) {
            IndependentElement element = iterator.next();
            // Every non-ignored core independent element still stored is reported with code 3001,
            // with no further condition.
            if (!element.ignore && element.monitorLevel == MonitorLevelType.MONITOR_LEVEL_CORE) {
                StableProbeElementMonitorInfo info = null;
                // 处理独立元素
                if (element != null) {
                    info = StableProbeMonitorErrorFactory.createIndependentMonitorInfo(3001, element);
                }
                if (info != null) {
                    probeService.report(info);
                    StableProbeLog.printJson("TreeLogRecordService monitorCoreIndependent onTriggerReport : ", info);
                }
            }
        }
    }

}
