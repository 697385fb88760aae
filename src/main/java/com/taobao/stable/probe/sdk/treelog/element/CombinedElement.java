/*
 * Collects the base elements that make up one combined element under one root point, checking each
 * before it is stored. recordElement checks, in this order, the root point, the element type, this
 * holder's state, and the start and order of combined types. A failure is reported through
 * StableProbeService with a 2002 to 2006 code when either side is core-level, and is then thrown.
 * A root element whose lifecycle type matches a stored one replaces it and keeps the old record
 * nested inside the new one. recordElement returns true once an End-type element is accepted.
 */
package com.taobao.stable.probe.sdk.treelog.element;

import android.support.annotation.Keep;

import com.taobao.stable.probe.sdk.core.StableProbeContainer;
import com.taobao.stable.probe.sdk.log.StableProbeLog;
import com.taobao.stable.probe.sdk.monitor.enums.MonitorLevelType;
import com.taobao.stable.probe.sdk.monitor.error.StableProbeMonitorErrorFactory;
import com.taobao.stable.probe.sdk.service.StableProbeService;
import com.taobao.stable.probe.sdk.treelog.element.record.BaseElement;
import com.taobao.stable.probe.sdk.treelog.element.record.RootElement;
import com.taobao.stable.probe.sdk.treelog.enums.ElementCombinedType;
import com.taobao.stable.probe.sdk.treelog.enums.ElementStateType;
import com.taobao.stable.probe.sdk.treelog.enums.ElementType;
import com.taobao.stable.probe.sdk.treelog.enums.NodeType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@Keep
public class CombinedElement implements Serializable {

    private static final long serialVersionUID = 2750639367179521569L;

    public String eID;
    public String rPoint;

    /**
     * Latest accepted combined type: null until a Start element arrives, and after that its code
     * never goes down.
     */
    public ElementCombinedType combinedType;

    public ElementStateType stateType = ElementStateType.Unprocessed;

    /**
     * Accepted elements in arrival order, except that a replaced root element is removed and its
     * replacement is appended at the end.
     */
    public List<BaseElement> elements;

    public boolean ignore;

    public boolean interval;

    public boolean save;

    public boolean singleSave;

    public MonitorLevelType monitorLevel = MonitorLevelType.MONITOR_LEVEL_NON_CORE;

    protected StableProbeService spService;

    public CombinedElement(String eID, String rPoint) {
        this.eID = eID;
        this.rPoint = rPoint;
    }

    /**
     * The element must be non-null, since its fields are read before any check. Every check runs
     * before any field is changed, so a rejected element leaves this holder as it was.
     */
    public boolean recordElement(BaseElement element) throws Exception {
        if (rPoint == null || !rPoint.equalsIgnoreCase(element.rPoint)) {
            Exception e = StableProbeLog.createException("CombinedElement Record Element Root Node Point Error ,CurrentPoint:" + rPoint + ",ElementPoint:" + element.rPoint);
            triggerReport(2004, e.getMessage(), element);
            throw e;
        } else if (element.eType != ElementType.Combined) {
            Exception e = StableProbeLog.createException("CombinedElement Record Element ElementType Must Combined, Current Type:" + element.eType);
            triggerReport(2003, e.getMessage(), element);
            throw e;
        } else if (stateType != ElementStateType.Unprocessed) {
            Exception e = StableProbeLog.createException("CombinedElement Record Element ElementStateType Must Unprocessed, Current Type:" + stateType);
            triggerReport(2002, e.getMessage(), element);
            throw e;
        }
        ElementCombinedType combinedType = element.eCombinedType;
        if (this.combinedType == null && combinedType != ElementCombinedType.Start) {
            Exception e = StableProbeLog.createException("CombinedElement Record Element ElementCombinedType First Type Must Start");
            triggerReport(2005, e.getMessage(), element);
            throw e;
        } else if (this.combinedType != null && this.combinedType.code > combinedType.code) {
            Exception e = StableProbeLog.createException("CombinedElement Record Element ElementCombinedType Order Error ,CurrentType:" + this.combinedType + ",ElementType:" + combinedType);
            triggerReport(2006, e.getMessage(), element);
            throw e;
        }
        this.combinedType = combinedType;
        if (elements == null) {
            elements = new ArrayList<>();
        }
        // The loop keeps the last matching index, so if several stored root elements share the
        // lifecycle type, the latest one is replaced.
        int replaceIndex = -1;
        if (element.nodeType == NodeType.Root && element instanceof RootElement) {
            RootElement root = (RootElement) element;
            for (int i = 0; i < elements.size(); i++) {
                BaseElement temp = elements.get(i);
                if (temp instanceof RootElement && ((RootElement) temp).lifecycleType == root.lifecycleType) {
                    replaceIndex = i;
                }
            }
        }
        if (replaceIndex >= 0 && elements.size() > replaceIndex) {
            // Example: a stored root element with pCount 0 is replaced by one with pCount 1, and
            // if the records differ the new record gains the key "0_record" holding the old
            // record.
            int pCount = elements.get(replaceIndex).pCount;
            element.pCount = pCount + 1;
            Map<String, Object> preRecord = elements.get(replaceIndex).record;
            if (preRecord != null && preRecord.size() > 0) {
                boolean equalRecord;
                // Records are compared only by hashCode; a missing or empty new record counts as
                // different.
                if (element.record != null && element.record.size() > 0 && preRecord.hashCode() == element.record.hashCode()) {
                    equalRecord = true;
                } else {
                    equalRecord = false;
                }
                if (!equalRecord) {
                    element.record.put(pCount + "_record", preRecord);
                }
            }
            elements.remove(replaceIndex);
        }
        elements.add(element);
        if (this.combinedType == ElementCombinedType.End) {
            return true;
        }
        return false;
    }

    private void triggerReport(int code, String message, BaseElement element) {
        // When neither this element nor the incoming one is core-level, the error is thrown
        // without being reported.
        if (this.monitorLevel == MonitorLevelType.MONITOR_LEVEL_CORE || element.monitorLevel == MonitorLevelType.MONITOR_LEVEL_CORE) {
            if (spService == null) {
                spService = StableProbeContainer.getInstance().getService(StableProbeService.class);
            }
            if (spService != null) {
                // The info carries this combined element, the exception message and the rejected
                // element under "record_element".
                spService.report(StableProbeMonitorErrorFactory.createElementMonitorInfo(code, this).errorMessage(message).param("record_element", element));
            }
        }
    }
}
