/*
 * Holds the shared builder state for one probe record: the root, branch, sub-root and leaf points,
 * an element ID, a combined stage type, a monitor level, behaviour flags and a lazily created
 * parameter map. Each setter stores its argument and returns this so calls can be chained, after
 * which a subclass's recordElement() validates the fields and reports them. setInterval() is the
 * logic the subclasses share: it persists the last record time per key in shared preferences and
 * marks repeated records within a configured window as ignored.
 */
package com.taobao.stable.probe.proxy.record;

import android.support.annotation.Keep;

import com.taobao.stable.probe.core.TBMsgStableProbeConfig;
import com.taobao.stable.probe.sdk.monitor.enums.MonitorLevelType;
import com.taobao.stable.probe.sdk.treelog.enums.ElementCombinedType;
import com.taobao.stable.probe.util.TBMsgStableProbeSharedPreferences;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 该类是一个抽象类，标记为可序列化
 */
@Keep
public abstract class TBMsgRecordElement implements Serializable {
    protected String rPoint;//根

    protected String prevPoint;
    protected String bPoint;

    /**
     * cCombinedType outlives a single recordElement() call, because subclasses keep the last
     * accepted stage here and compare the next stage against it when single is set.
     */
    protected ElementCombinedType cCombinedType;//当前组合类型
    protected ElementCombinedType eCombinedType;//本次组合类型


    protected MonitorLevelType monitorLevel;

    /**
     * true:针对此分支如果有后续操作，则忽略。
     */
    protected boolean single;
    protected boolean save;
    protected boolean singleSave;
    /**
     * true:给定时间内如果来过一次，就忽略。
     */
    protected boolean interval;
    /**
     * The caller may set ignore, but setInterval() overwrites it whenever interval is true.
     */
    protected boolean ignore;
    protected boolean repeate;

    protected String eID;

    protected String rSubPoint;
    protected Map<String, Object> record;
    protected String lPoint;

    public TBMsgRecordElement() {
    }

    public TBMsgRecordElement branchPoint(String bPoint) {
        this.bPoint = bPoint;
        return this;
    }

    /**
     * 清理掉 record 内的参数
     */
    public TBMsgRecordElement cleanParams() {
        if (this.record != null) {
            this.record.clear();
        }
        return this;
    }

    public TBMsgRecordElement combinedType(ElementCombinedType eCombinedType) {
        this.eCombinedType = eCombinedType;
        return this;
    }

    /**
     * Maps the flag to one of the two monitor levels. Until this is called, monitorLevel stays
     * null and subclasses leave the reported element's own level untouched.
     */
    public TBMsgRecordElement core(boolean isCore) {
        if (isCore) {
            this.monitorLevel = MonitorLevelType.MONITOR_LEVEL_CORE;
        } else {
            this.monitorLevel = MonitorLevelType.MONITOR_LEVEL_NON_CORE;
        }
        return this;
    }

    public TBMsgRecordElement eID(String eID) {
        this.eID = eID;
        return this;
    }

    /**
     * error, param, params and phase each create the map on first use, so it stays null until one
     * of them is called. Later calls add keys to the same map, and a repeated key replaces the
     * earlier value.
     */
    public TBMsgRecordElement error(String error) {
        if (null == this.record) {
            this.record = new HashMap<>();
        }
        this.record.put("error", error);
        return this;
    }

    public TBMsgRecordElement ignore(boolean ignore) {
        this.ignore = ignore;
        return this;
    }

    public TBMsgRecordElement interval(boolean interval) {
        this.interval = interval;
        return this;
    }

    public TBMsgRecordElement leafPoint(String lPoint) {
        this.lPoint = lPoint;
        return this;
    }

    public TBMsgRecordElement param(String key, Object value) {
        if (null == this.record) {
            this.record = new HashMap<>();
        }
        this.record.put(key, value);
        return this;
    }

    public TBMsgRecordElement params(Map<String, Object> params) {
        if (null == this.record) {
            this.record = new HashMap<>();
        }
        this.record.putAll(params);
        return this;
    }

    public TBMsgRecordElement phase(String phase) {
        if (null == this.record) {
            this.record = new HashMap<>();
        }
        this.record.put("phase", phase);
        return this;
    }

    public TBMsgRecordElement prevPoint(String prevPoint) {
        this.prevPoint = prevPoint;
        return this;
    }

    public abstract void recordElement();

    public TBMsgRecordElement repeate(boolean repeate) {
        this.repeate = repeate;
        return this;
    }

    public TBMsgRecordElement rootPoint(String rPoint) {
        this.rPoint = rPoint;
        return this;
    }

    public TBMsgRecordElement save(boolean save) {
        this.save = save;
        return this;
    }

    /**
     * Acts only when interval is true. The stored time for msgID (0 when none exists) plus the
     * configured interval marks the end of the quiet window. For example, with stored 1000,
     * interval 500 and now 1200, the end is 1500, which is later than 1200, so the record is
     * ignored and nothing is written. At now 1600 the record goes through and the current time is
     * stored as the new start.
     */
    protected void setInterval(String msgID) {
        if (this.interval) {
            final long prevRecordTime = TBMsgStableProbeSharedPreferences.getLong(msgID, 0L) + TBMsgStableProbeConfig.getCheckElementIntervalTime();
            final long curTime = System.currentTimeMillis();
            this.ignore = prevRecordTime > curTime;
            if (!this.ignore) {
                TBMsgStableProbeSharedPreferences.putLong(msgID, System.currentTimeMillis());
            }
        }
    }

    public TBMsgRecordElement single(boolean single) {
        this.single = single;
        return this;
    }

    public TBMsgRecordElement singleSave(boolean singleSave) {
        this.singleSave = singleSave;
        return this;
    }

    public TBMsgRecordElement subRootPoint(String rSubPoint) {
        this.rSubPoint = rSubPoint;
        return this;
    }
}
