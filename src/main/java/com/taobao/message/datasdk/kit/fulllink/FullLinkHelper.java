/*
 * Keeps one mutable FullLinkCallContext per trace in a caller-owned map and reports each step to
 * the MonitorProvider as a FullLinkModel map. fullLinkFirstStep must run first: it creates the
 * trace id and stores the context under a key. Each later fullLink call reports its step with the
 * context's parentStepId as parent, then sets parentStepId to that step, so successive calls form
 * a chain. A monitor tag of -1 selects the plain monitor call; any other tag uses the overload
 * that takes the tag and true. fullLinkCallContextClone copies contexts so a branched flow can
 * advance its own chain.
 */
package com.taobao.message.datasdk.kit.fulllink;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.provider.MonitorProvider;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.service.inter.tool.TextUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class FullLinkHelper {

    public static final String MONITOR_TAG_KEY = "monitorTag";
    public static final String FULL_LINK_CALL_CONTEXT_KEY = "full_link_call_context";
    /**
     * Means "no tag" and selects the two-argument monitor call.
     */
    public static final long DEFAULT_MONITOR_TAG = -1L;

    /**
     * Starts a trace: creates a trace id, optionally reports the first step and stores the
     * call context under the given key (or the default key when empty).
     */
    public static void fullLinkFirstStep(String usrId, String traceType, String uniqId, String parentStepId
            , String code, String message, long timePerfTag, Map<String, Object> extInfo, String callContextKey, Map<String, Object> callContext, boolean forceMonitor) {
        String traceId = generateTraceId();

        // The eight-argument constructor puts parentStepId in the stepId slot and "-1" as parent,
        // so a first step "100" is reported as step "100" with parent "-1".
        FullLinkModel model = new FullLinkModel(usrId, traceType, traceId, uniqId, parentStepId, code, System.currentTimeMillis(), message);
        if (!CollectionUtil.isEmpty(extInfo)) {
            model.setExt(extInfo);
        }

        // Reporting depends on forceMonitor, but the context below is stored either way.
        if (forceMonitor) {
            MonitorProvider monitorProvider = ConfigManager.getInstance().getMonitorAdapter();
            if (monitorProvider != null) {
                if (DEFAULT_MONITOR_TAG == timePerfTag) {
                    monitorProvider.monitor(FullLinkConstant.MONITOR_BIZ_ID, model.modelToMap());
                } else {
                    monitorProvider.monitor(FullLinkConstant.MONITOR_BIZ_ID, model.modelToMap(), timePerfTag, true);
                }
            }
        }

        // Storing parentStepId makes the next fullLink call report it as its parent.
        FullLinkCallContext fullLinkCallContext = new FullLinkCallContext();
        fullLinkCallContext.userId = usrId;
        fullLinkCallContext.traceType = traceType;
        fullLinkCallContext.traceId = traceId;
        fullLinkCallContext.uniqId = uniqId;
        fullLinkCallContext.parentStepId = parentStepId;
        fullLinkCallContext.monitorTag = timePerfTag;
        // callContext must be non-null; an empty key stores under the default key.
        if (TextUtils.isEmpty(callContextKey)) {
            callContext.put(FULL_LINK_CALL_CONTEXT_KEY, fullLinkCallContext);
        } else {
            callContext.put(callContextKey, fullLinkCallContext);
        }
    }

    public static void fullLink(String stepId, String code, String message, Map<String, Object> ext
            ,  String callContextKey, Map<String, Object> callContext) {
        // Null or empty callContext reports nothing.
        if (CollectionUtil.isEmpty(callContext)) {
            return;
        }
        FullLinkCallContext fullLinkCallContext = null;

        fullLinkCallContext = getFullLinkCallContext(callContextKey, callContext);
        if (fullLinkCallContext == null) {
            return;
        }
        MonitorProvider monitorProvider = ConfigManager.getInstance().getMonitorAdapter();
        if (monitorProvider != null) {
            // The reported parent is the previous step id held in the context.
            FullLinkModel model = new FullLinkModel(fullLinkCallContext.userId, fullLinkCallContext.traceType, fullLinkCallContext.traceId,
                    fullLinkCallContext.uniqId, stepId, fullLinkCallContext.parentStepId, code, System.currentTimeMillis(), message);
            if (!CollectionUtil.isEmpty(ext)) {
                model.setExt(ext);
            }
            if (DEFAULT_MONITOR_TAG == fullLinkCallContext.monitorTag) {
                monitorProvider.monitor(FullLinkConstant.MONITOR_BIZ_ID, model.modelToMap());
            } else {
                monitorProvider.monitor(FullLinkConstant.MONITOR_BIZ_ID, model.modelToMap(), fullLinkCallContext.monitorTag, true);
            }
        }
        // The chain advances even when no monitor provider exists. Example: after first step
        // "100", fullLink("200") reports parent "100", then fullLink("300") reports parent "200".
        fullLinkCallContext.parentStepId = stepId;
    }

    /**
     * Looks up the call context under the given key, falling back to the default key.
     */
    public static FullLinkCallContext getFullLinkCallContext(String callContextKey, Map<String, Object> callContext) {
        // Throws NullPointerException on a null map and ClassCastException if the stored value is
        // not a FullLinkCallContext, such as a JSONObject. An empty key already reads the default
        // key, and the fallback then repeats that same lookup.
        FullLinkCallContext fullLinkCallContext = (FullLinkCallContext) callContext.get(TextUtils.isEmpty(callContextKey) ? FULL_LINK_CALL_CONTEXT_KEY : callContextKey);
        if (fullLinkCallContext == null && !TextUtils.equals(FULL_LINK_CALL_CONTEXT_KEY, callContextKey)) {
            fullLinkCallContext = (FullLinkCallContext) callContext.get(FULL_LINK_CALL_CONTEXT_KEY);
        }
        return fullLinkCallContext;
    }

    /**
     * Copies the map, replacing each FullLinkCallContext with a new copy so fullLink on the copy
     * does not move the original's parentStepId; other values are shared, and null yields null.
     */
    public static Map<String, Object> fullLinkCallContextClone(Map<String, Object> callContext) {
        if(callContext == null){
            return null;
        }
        Map<String, Object> ret = new HashMap<>();
        for (Map.Entry<String, Object> entry : callContext.entrySet()) {
            if (entry.getValue() instanceof FullLinkCallContext) {
                ret.put(entry.getKey(), ((FullLinkCallContext) entry.getValue()).clone());
            } else {
                ret.put(entry.getKey(), entry.getValue());
            }
        }
        return ret;
    }

    /**
     * The JSON context is turned into a new object, and the parentStepId update at the end is
     * written back to the stored JSON so the parent advances across calls. A null callContext throws.
     */
    public static void fullLink4Json(String stepId, String code, String message, Map<String, Object> ext, String callContextKey, Map<String, Object> callContext){
        // The stored value must be a JSONObject, else ClassCastException.
        JSONObject contextJson = (JSONObject) callContext.get(TextUtils.isEmpty(callContextKey) ? FULL_LINK_CALL_CONTEXT_KEY : callContextKey);
        // toJavaObject builds a separate object, so changes to it do not reach the map; the
        // write-back below handles parentStepId.
        FullLinkCallContext fullLinkCallContext = contextJson == null ? null : contextJson.toJavaObject(FullLinkCallContext.class);
        if (fullLinkCallContext == null && !TextUtils.equals(FULL_LINK_CALL_CONTEXT_KEY, callContextKey)) {
            contextJson = (JSONObject) callContext.get(FULL_LINK_CALL_CONTEXT_KEY);
            fullLinkCallContext = contextJson == null ? null : contextJson.toJavaObject(FullLinkCallContext.class);
        }

        // Neither the given nor the default key holds a context.
        if (fullLinkCallContext == null) {
            return;
        }
        MonitorProvider monitorProvider = ConfigManager.getInstance().getMonitorAdapter();
        if (monitorProvider != null) {
            FullLinkModel model = new FullLinkModel(fullLinkCallContext.userId, fullLinkCallContext.traceType, fullLinkCallContext.traceId,
                    fullLinkCallContext.uniqId, stepId, fullLinkCallContext.parentStepId, code, System.currentTimeMillis(), message);
            if (!CollectionUtil.isEmpty(ext)) {
                model.setExt(ext);
            }
            if (DEFAULT_MONITOR_TAG == fullLinkCallContext.monitorTag) {
                monitorProvider.monitor(FullLinkConstant.MONITOR_BIZ_ID, model.modelToMap());
            } else {
                monitorProvider.monitor(FullLinkConstant.MONITOR_BIZ_ID, model.modelToMap(), fullLinkCallContext.monitorTag, true);
            }
        }
        // Writes to whichever JSONObject the context was read from, including the default one
        // after a fallback; only parentStepId is written back.
        contextJson.put("parentStepId", stepId);
    }

    /**
     * Uses the monitor's trace id, or the current time when no monitor is available.
     */
    public static String generateTraceId() {
        // Calls the monitor's getTraceId when a provider exists, otherwise uses the current
        // millisecond time as a string.
        String traceId = null;
        MonitorProvider monitorProvider = ConfigManager.getInstance().getMonitorAdapter();
        if (monitorProvider == null) {
            traceId = String.valueOf(System.currentTimeMillis());
        } else {
            traceId = monitorProvider.getTraceId();
        }
        return traceId;
    }

    /**
     * Shared by reference through the call-context map: fullLink moves parentStepId and
     * convertToMsgInfo may set monitorTag, so every holder of the map sees those changes.
     */
    public static class FullLinkCallContext implements Serializable, Cloneable {

        public FullLinkCallContext() {
        }

        public FullLinkCallContext(String userId, String traceType, String traceId, String uniqId, String parentStepId, long timePerfTag) {
            this.userId = userId;
            this.traceType = traceType;
            this.traceId = traceId;
            this.uniqId = uniqId;
            this.parentStepId = parentStepId;
            this.monitorTag = timePerfTag;
        }

        public String userId;
        public String traceType;
        public String traceId;
        public String uniqId;
        public String parentStepId;
        /**
         * A context made with the no-arg constructor starts untagged.
         */
        public long monitorTag = DEFAULT_MONITOR_TAG;

        @Override
        public String toString() {
            return "FullLinkCallContext{" +
                    "traceType='" + traceType + '\'' +
                    ", traceId='" + traceId + '\'' +
                    ", uniqId='" + uniqId + '\'' +
                    ", parentStepId='" + parentStepId + '\'' +
                    ", monitorTag=" + monitorTag +
                    '}';
        }

        /**
         * Builds a new instance with the six field values instead of calling super.clone; the
         * strings are shared, which is fine for immutable values.
         */
        @Override
        public FullLinkCallContext clone() {
            return new FullLinkCallContext(userId, traceType, traceId, uniqId, parentStepId, monitorTag);
        }
    }
}
