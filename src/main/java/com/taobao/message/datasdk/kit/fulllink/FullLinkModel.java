/*
 * Holds one step report and flattens it into the map that FullLinkHelper sends to the monitor.
 * modelToMap writes the base fields under short keys, adds the message only when non-empty, then
 * merges the ext entries last. In debug builds a model missing a required field throws from
 * modelToMap instead of being sent.
 */
package com.taobao.message.datasdk.kit.fulllink;

import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.service.inter.tool.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class FullLinkModel {

    public String usrId;
    public String traceType;
    public String traceId;
    public String uniqId;
    public String stepId;
    /**
     * Step id of the previous step in the chain, or "-1" for a first step.
     */
    public String parent;
    public String code;
    public long time;

    public String message;

    /**
     * No constructor or setter here assigns it, so it is reported as 0 unless the public field is
     * set directly.
     */
    public long beginTime;

    /**
     * setExt replaces this map with the caller's own, after which setData writes into that caller
     * map.
     */
    private Map<String, Object> ext = new HashMap<>();

    public FullLinkModel() {
    }

    public FullLinkModel(String usrId, String traceType, String traceId, String uniqId, String stepId, String parent, String code, long time, String additionalMessage) {
        this.usrId = usrId;
        this.traceType = traceType;
        this.traceId = traceId;
        this.uniqId = uniqId;
        this.stepId = stepId;
        this.parent = parent;
        this.code = code;
        this.time = time;
        this.ext = new HashMap<>();
        this.message = additionalMessage;
    }

    public FullLinkModel(String usrId, String traceType, String traceId, String uniqId, String stepId, String code,
                         long time, String additionalMessage) {
        // Fills parent with "-1", the same value as FullLinkConstant.STEP_NONE.
        this(usrId, traceType, traceId, uniqId, stepId, "-1", code, time, additionalMessage);
    }


    public void setUsrId(String usrId) {
        this.usrId = usrId;
    }

    public void setTraceType(String traceType) {
        this.traceType = traceType;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public void setUniqId(String uniqId) {
        this.uniqId = uniqId;
    }

    public void setStepId(String stepId) {
        this.stepId = stepId;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setData(String key, Object data) {
        this.ext.put(key, data);
    }

    public Object getData(String key) {
        return this.ext.get(key);
    }

    public void setExt(Map<String, Object> ext) {
        this.ext = ext;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * uniqId, message and time are not checked.
     */
    private boolean isValid() {
        if (TextUtils.isEmpty(this.usrId) || TextUtils.isEmpty(this.traceType) || TextUtils.isEmpty(this.traceId) || TextUtils.isEmpty(this.stepId) ||
                TextUtils.isEmpty(this.parent) || TextUtils.isEmpty(this.code)) {
            return false;
        }
        return true;
    }

    public Map<String, Object> modelToMap() {
        // Outside debug builds an invalid model is still mapped and sent.
        if (!isValid() && Env.isDebug()) {
            throw new RuntimeException(this + " is invalid");
        }
        Map<String, Object> map = new HashMap<>();
        map.put("uid", this.usrId);
        map.put("tctp", this.traceType);
        map.put("tcid", this.traceId);
        map.put("uniqId", this.uniqId);
        map.put("stepId", this.stepId);
        map.put("parent", this.parent);
        map.put("code", this.code);
        map.put("bgtm", this.beginTime);
        map.put("ttime", this.time);
        // An empty or null message is left out of the map.
        if(!TextUtils.isEmpty(this.message)){
            map.put("message", this.message);
        }
        // Ext entries are added after the base keys, so an ext entry such as "code" replaces the
        // model's code; FullLinkExtHelper's "msgInfo" list arrives here.
        if (!CollectionUtil.isEmpty(this.ext)) {
            map.putAll(this.ext);
        }
        return map;
    }

    @Override
    public String toString() {
        return "FullLinkModel{" +
                "usrId='" + usrId + '\'' +
                ", traceType='" + traceType + '\'' +
                ", traceId='" + traceId + '\'' +
                ", uniqId='" + uniqId + '\'' +
                ", stepId='" + stepId + '\'' +
                ", parent='" + parent + '\'' +
                ", code='" + code + '\'' +
                ", time=" + time +
                ", message='" + message + '\'' +
                ", ext=" + ext +
                '}';
    }
}
