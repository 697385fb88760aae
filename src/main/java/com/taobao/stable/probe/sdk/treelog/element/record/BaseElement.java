/*
 * Base record for one logging event tied to a tree node. It holds the owning root id, the node
 * type, whether the event combines with others or stands alone, a hit count, a creation timestamp,
 * record data and several behaviour flags. Subclasses set eType in their constructors. Elements
 * are Serializable and sort by timestamp through compareTo.
 */
package com.taobao.stable.probe.sdk.treelog.element.record;

import android.support.annotation.Keep;

import com.taobao.stable.probe.sdk.monitor.enums.MonitorLevelType;
import com.taobao.stable.probe.sdk.treelog.enums.ElementCombinedType;
import com.taobao.stable.probe.sdk.treelog.enums.ElementType;
import com.taobao.stable.probe.sdk.treelog.enums.NodeType;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

@Keep
public abstract class BaseElement implements Comparable<BaseElement>, Serializable {

    private static final long serialVersionUID = 8060439535525757638L;
    /**
     * May be null or empty; getID then falls back to the timestamp.
     */
    private String eID; //打点业务标识，如果业务没有指定，则使用当前时间戳
    public String rPoint; //从属rPoint
    public String rSubPoint;
    public String prevPoint;
    public NodeType nodeType;//从属节点类型
    public ElementType eType;//打点类型,Combined与Independent
    public ElementCombinedType eCombinedType;
    public int pCount; //打点总次数
    public long eTime; //当前时间
    public Map<String, Object> record;
    public boolean save;
    public boolean singleSave;
    public boolean interval;
    public boolean ignore;
    public boolean repeate;
    public MonitorLevelType monitorLevel;
    public boolean invalid;

    /**
     * Leaves pCount and eTime at 0 and monitorLevel null, unlike the full constructor.
     */
    public BaseElement(boolean invalid) {
        this.invalid = invalid;
    }

    /**
     * Every real element starts with a count of 1, its creation time and the non-core monitor
     * level; eType stays null until a subclass sets it.
     */
    public BaseElement(String elementId, String rPoint, NodeType nodeType) {
        this.pCount = 1;
        this.eTime = System.currentTimeMillis();
        this.eID = elementId;
        this.rPoint = rPoint;
        this.nodeType = nodeType;
        this.monitorLevel = MonitorLevelType.MONITOR_LEVEL_NON_CORE;
    }

    /**
     * Example: with eID null and eTime 1234 the result is "1234", so two elements without ids
     * created in the same millisecond share an id.
     */
    public String getID() {
        if (eID != null && eID.length() > 0) {
            return eID;
        } else {
            return String.valueOf(eTime);
        }
    }

    /**
     * Merges into the existing map; later keys overwrite earlier ones, and the argument map is not
     * kept.
     */
    public void setRecord(Map<String, Object> record) {
        if (this.record == null) {
            this.record = new HashMap<>();
        }
        this.record.putAll(record);
    }

    @Override
    public int compareTo(BaseElement another) {
        // Orders by timestamp difference: eTime 1000 against 1500 gives -500, so the earlier
        // element sorts first.
        return Long.valueOf(eTime - another.eTime).intValue();
    }


}
