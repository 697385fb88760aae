/*
 * Base of every tree node, holding its identity and two pairs of element maps. eCombined and
 * eIndependent hold live elements keyed by id, while sCombined and sIndependent keep elements
 * moved there on removal. Recording finds or creates a wrapper, merges the element's flags into
 * it, raises its monitor level, then hands the element to the wrapper's recordElement. Lookup and
 * removal misses, and duplicate independent records, report a coded monitor event through
 * StableProbeService and then throw. Any of the four maps stays null until first written.
 */
package com.taobao.stable.probe.sdk.treelog.node;

import android.support.annotation.Keep;

import com.taobao.stable.probe.sdk.core.StableProbeContainer;
import com.taobao.stable.probe.sdk.log.StableProbeLog;
import com.taobao.stable.probe.sdk.monitor.enums.MonitorLevelType;
import com.taobao.stable.probe.sdk.monitor.error.StableProbeMonitorErrorFactory;
import com.taobao.stable.probe.sdk.monitor.info.StableProbeMonitorInfo;
import com.taobao.stable.probe.sdk.service.StableProbeService;
import com.taobao.stable.probe.sdk.treelog.element.CombinedElement;
import com.taobao.stable.probe.sdk.treelog.element.IndependentElement;
import com.taobao.stable.probe.sdk.treelog.element.record.BaseElement;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

@Keep
public abstract class BaseNode implements Serializable {

    private static final long serialVersionUID = -6712488673464367743L;
    public String rPoint;
    public String prevPoint;
    public String describe;
    /**
     * Set once when the node object is created.
     */
    public long nTime = System.currentTimeMillis();
    public Map<String, Object> ext;

    public Map<String, CombinedElement> eCombined;
    public Map<String, IndependentElement> eIndependent;

    public Map<String, CombinedElement> sCombined;
    public Map<String, IndependentElement> sIndependent;

    protected StableProbeService spService;

    /**
     * ext is copied only when non-empty, so a null or empty map both leave this.ext null.
     */
    public BaseNode(String rPoint, String prevPoint, String describe, Map<String, Object> ext) {
        this.rPoint = rPoint;
        this.prevPoint = prevPoint;
        this.describe = describe;
        if (ext != null && ext.size() > 0) {
            this.ext = new HashMap<>(ext);
        }
    }

    /**
     * Reports code 1017 with this node and the requested id, then throws.
     */
    public CombinedElement getCombinedElement(String eID) throws Exception {
        if (eCombined != null && eCombined.containsKey(eID)) {
            return eCombined.get(eID);
        }
        Exception exception = StableProbeLog.createException("BaseNode Get Combined Element Null!");
        triggerReport(StableProbeMonitorErrorFactory.createNodeMonitorInfo(1017)
                .errorMessage(exception.getMessage()).param("baseNode", this).param("get_eID", eID));
        throw exception;
    }

    public IndependentElement getIndependentElement(String eID) throws Exception {
        if (eIndependent != null && eIndependent.containsKey(eID)) {
            return eIndependent.get(eID);
        }

        Exception exception = StableProbeLog.createException("BaseNode Get Independent Element Null!");
        triggerReport(StableProbeMonitorErrorFactory.createNodeMonitorInfo(1015)
                .errorMessage(exception.getMessage()).param("baseNode", this).param("get_eID", eID));
        throw exception;
    }

    /**
     * Flags are sticky: once true on the wrapper, a later element cannot clear them. The monitor
     * level only rises; if the wrapper's level has code 1 and the element's has code 2, the
     * wrapper takes the element's level.
     */
    public boolean recordCombinedElement(BaseElement baseElement) throws Exception {
        if (eCombined == null) {
            eCombined = new LinkedHashMap<>();
        }

        CombinedElement combinedElement;
        String eID = baseElement.getID();

        if (eCombined.containsKey(eID)) {
            combinedElement = eCombined.get(eID);
        } else {
            // A new wrapper takes its owning root id from the first element recorded under this
            // id.
            combinedElement = new CombinedElement(eID, baseElement.rPoint);
        }


        if (!combinedElement.save) {
            combinedElement.save = baseElement.save;
        }
        if (!combinedElement.singleSave) {
            combinedElement.singleSave = baseElement.singleSave;
        }
        if (!combinedElement.interval) {
            combinedElement.interval = baseElement.interval;
        }
        if (!combinedElement.ignore) {
            combinedElement.ignore = baseElement.ignore;
        }
        int code = combinedElement.monitorLevel.code;
        // An element built with the invalid-only constructor has a null monitorLevel, so reading
        // its code here throws NullPointerException.
        MonitorLevelType monitorLevel = baseElement.monitorLevel;
        if (code < monitorLevel.code) {
            combinedElement.monitorLevel = monitorLevel;
        }

        // Putting an existing key back does not change its position in the LinkedHashMap.
        eCombined.put(eID, combinedElement);

        return combinedElement.recordElement(baseElement);
    }

    /**
     * Independent ids must be unique within the node until removed; a repeat reports code 1013 and
     * throws. An element without an id uses its timestamp, so two made in the same millisecond
     * collide.
     */
    public boolean recordIndependent(BaseElement baseElement) throws Exception {
        if (eIndependent == null) {
            eIndependent = new LinkedHashMap<>();
        }
        if (eIndependent.containsKey(baseElement.getID())) {
            Exception exception = StableProbeLog.createException("BaseNode Record Independent Element Repeat!");
            triggerReport(StableProbeMonitorErrorFactory.createNodeMonitorInfo(1013)
                    .errorMessage(exception.getMessage()).param("baseNode", this).param("repeatElement", baseElement));
            throw exception;
        }

        // A fresh wrapper is made every time; the flag and level merging below follows the same
        // rules as the combined path.
        IndependentElement independentElement = new IndependentElement(baseElement.getID(), baseElement.rPoint);
        if (!independentElement.save) {
            independentElement.save = baseElement.save;
        }
        if (!independentElement.singleSave) {
            independentElement.singleSave = baseElement.singleSave;
        }
        if (!independentElement.interval) {
            independentElement.interval = baseElement.interval;
        }
        if (!independentElement.ignore) {
            independentElement.ignore = baseElement.ignore;
        }
        int code = independentElement.monitorLevel.code;
        MonitorLevelType monitorLevel = baseElement.monitorLevel;
        if (code < monitorLevel.code) {
            independentElement.monitorLevel = monitorLevel;
        }

        eIndependent.put(baseElement.getID(), independentElement);

        return independentElement.recordElement(baseElement);
    }

    /**
     * Moves the element to sCombined according to its flags. With singleSave the key is the plain
     * id, so a later save of the same id overwrites it. With save the key gets a millisecond
     * suffix, such as "pay_1234", so each removal is kept. With neither flag the element is
     * dropped. A miss reports code 1016 and throws.
     */
    public boolean removeCombinedElement(String eID) throws Exception {
        if (eCombined != null && eCombined.containsKey(eID)) {
            CombinedElement combinedElement = eCombined.remove(eID);
            // Null only when the id was mapped to a null value.
            if (combinedElement != null) {
                if (sCombined == null) {
                    sCombined = new LinkedHashMap<>();
                }
                if (combinedElement.singleSave) {
                    sCombined.put(combinedElement.eID, combinedElement);
                } else if (combinedElement.save) {
                    sCombined.put(combinedElement.eID + "_" + System.currentTimeMillis(), combinedElement);
                }
            }

            return true;
        } else {
            Exception exception = StableProbeLog.createException("BaseNode Remove Combined Element Fail!");
            triggerReport(StableProbeMonitorErrorFactory.createNodeMonitorInfo(1016)
                    .errorMessage(exception.getMessage()).param("baseNode", this).param("remove_eID", eID));
            throw exception;
        }
    }

    /**
     * Same moves as removeCombinedElement, applied to the independent maps; a miss reports code
     * 1014.
     */
    public boolean removeIndependentElement(String eID) throws Exception {
        if (eIndependent != null && eIndependent.containsKey(eID)) {
            IndependentElement independentElement = eIndependent.remove(eID);
            if (independentElement != null) {
                if (sIndependent == null) {
                    sIndependent = new LinkedHashMap<>();
                }
                if (independentElement.singleSave) {
                    sIndependent.put(independentElement.eID, independentElement);
                } else if (independentElement.save) {
                    sIndependent.put(independentElement.eID + "_" + System.currentTimeMillis(), independentElement);
                }
            }
            return true;
        } else {
            Exception exception = StableProbeLog.createException("BaseNode Remove Independent Element Fail!");
            triggerReport(StableProbeMonitorErrorFactory.createNodeMonitorInfo(1014)
                    .errorMessage(exception.getMessage()).param("baseNode", this).param("remove_eID", eID));
            throw exception;
        }
    }

    /**
     * Looks up the service lazily and caches it; if the container has none, the report is dropped
     * and callers still throw their exception.
     */
    protected void triggerReport(StableProbeMonitorInfo monitorInfo) {
        if (spService == null) {
            spService = StableProbeContainer.getInstance().getService(StableProbeService.class);
        }

        if (spService != null) {
            spService.report(monitorInfo);
        }
    }
}
