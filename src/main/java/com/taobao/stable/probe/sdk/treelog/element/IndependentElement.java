/*
 * Holds the single base element recorded for one independent element and root point. recordElement
 * checks that the element's root point matches, ignoring case, that its type is Independent, and
 * that this holder is still Unprocessed. A failure is reported with code 3004, 3003 or 3002 when
 * either side is core-level, and is then thrown. Each accepted element overwrites any earlier one.
 */
package com.taobao.stable.probe.sdk.treelog.element;

import android.support.annotation.Keep;

import com.taobao.stable.probe.sdk.core.StableProbeContainer;
import com.taobao.stable.probe.sdk.log.StableProbeLog;
import com.taobao.stable.probe.sdk.monitor.enums.MonitorLevelType;
import com.taobao.stable.probe.sdk.monitor.error.StableProbeMonitorErrorFactory;
import com.taobao.stable.probe.sdk.service.StableProbeService;
import com.taobao.stable.probe.sdk.treelog.element.record.BaseElement;
import com.taobao.stable.probe.sdk.treelog.enums.ElementStateType;
import com.taobao.stable.probe.sdk.treelog.enums.ElementType;

import java.io.Serializable;

@Keep
public class IndependentElement implements Serializable {

    public String eID;
    public String rPoint;

    public ElementStateType stateType = ElementStateType.Unprocessed;

    public BaseElement element;

    public boolean ignore;

    public boolean interval;

    public boolean save;

    public boolean singleSave;

    public MonitorLevelType monitorLevel = MonitorLevelType.MONITOR_LEVEL_NON_CORE;

    /**
     * Looked up from StableProbeContainer on the first error that needs reporting, then reused.
     */
    protected StableProbeService spService;

    public IndependentElement(String eID, String rPoint) {
        this.eID = eID;
        this.rPoint = rPoint;
    }

    /**
     * The element must be non-null. Every accepted call returns true. stateType is not changed
     * here, so repeated calls keep replacing the stored element.
     */
    public boolean recordElement(BaseElement element) throws Exception {
        if (rPoint == null || !rPoint.equalsIgnoreCase(element.rPoint)) {
            Exception e = StableProbeLog.createException("IndependentElement Record Element Root Node Point Error ,CurrentPoint:" + rPoint + ",ElementPoint:" + element.rPoint);
            triggerReport(3004, e.getMessage(), element);
            throw e;
        } else if (element.eType != ElementType.Independent) {
            Exception e = StableProbeLog.createException("IndependentElement Record Element ElementType Must Independent, Current Type:" + element.eType);
            triggerReport(3003, e.getMessage(), element);
            throw e;
        } else if (stateType != ElementStateType.Unprocessed) {
            Exception e = StableProbeLog.createException("IndependentElement Record Element ElementStateType Must Unprocessed, Current Type:" + stateType);
            triggerReport(3002, e.getMessage(), element);
            throw e;
        }
        this.element = element;
        return true;
    }

    private void triggerReport(int code, String message, BaseElement element) {
        // Failures that are not core-level on either side are thrown without a report.
        if (this.monitorLevel == MonitorLevelType.MONITOR_LEVEL_CORE || element.monitorLevel == MonitorLevelType.MONITOR_LEVEL_CORE) {
            if (spService == null) {
                spService = StableProbeContainer.getInstance().getService(StableProbeService.class);
            }
            if (spService != null) {
                // The info is built from this holder, with the exception message and the rejected
                // element under "record_element".
                spService.report(StableProbeMonitorErrorFactory.createIndependentMonitorInfo(code, this).errorMessage(message).param("record_element", element));
            }
        }
    }
}
