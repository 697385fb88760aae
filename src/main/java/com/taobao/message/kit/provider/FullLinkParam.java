/*
 * Describes one step of a full-link log. The private constructor leaves the nested Builder as the
 * only way to create one. The Builder constructor sets the eight identifying values and stamps the
 * current time, chained setters fill the optional fields, and build returns the filled object.
 */
package com.taobao.message.kit.provider;

import java.util.Map;

/**
 * 全链路日志的一步：链路 id、类型、步骤、结果码和方向，其余由 Builder 选填。
 */
public class FullLinkParam {

    public int typeId;
    public String traceId;
    public String traceType;
    public String subTraceType;
    public String stepId;
    public String parentStepId;
    public String code;
    /**
     * A boxed Integer, so the direction may be null; toString then prints "direction=null".
     */
    public Integer direction;
    public String userId;
    public String serverId;
    public String deviceId;
    public String appKey;
    public String appVersion;
    public String sdkVersion;
    /**
     * Set to the time the Builder was constructed unless timeStamp(long) replaces it.
     */
    public long timeStamp;
    public Map<String, String> ext;
    public Map<String, Object> tileExt;
    /**
     * Both flags stay false unless set on the Builder.
     */
    public boolean needPersistence;
    public boolean needLocalMonitor;

    private FullLinkParam() {
    }

    public static class Builder {

        /**
         * Each Builder fills a single instance and build returns that instance itself, so using
         * the Builder again after build changes params that were already built.
         */
        private final FullLinkParam param = new FullLinkParam();

        public Builder(int typeId, String traceId, String traceType, String subTraceType, String stepId, String parentStepId, String code, Integer direction) {
            param.typeId = typeId;
            param.traceId = traceId;
            param.traceType = traceType;
            param.subTraceType = subTraceType;
            param.stepId = stepId;
            param.parentStepId = parentStepId;
            param.code = code;
            param.direction = direction;
            // The time is taken when the Builder is created, not when build is called.
            param.timeStamp = System.currentTimeMillis();
        }

        public Builder userId(String userId) {
            param.userId = userId;
            return this;
        }

        public Builder serverId(String serverId) {
            param.serverId = serverId;
            return this;
        }

        public Builder deviceId(String deviceId) {
            param.deviceId = deviceId;
            return this;
        }

        public Builder appKey(String appKey) {
            param.appKey = appKey;
            return this;
        }

        public Builder appVersion(String appVersion) {
            param.appVersion = appVersion;
            return this;
        }

        public Builder sdkVersion(String sdkVersion) {
            param.sdkVersion = sdkVersion;
            return this;
        }

        /**
         * Overwrites the stamped time. Because every setter writes straight into the same object,
         * it can be called before or after the others.
         */
        public Builder timeStamp(long timeStamp) {
            param.timeStamp = timeStamp;
            return this;
        }

        public Builder ext(Map<String, String> ext) {
            param.ext = ext;
            return this;
        }

        public Builder tileExt(Map<String, Object> tileExt) {
            param.tileExt = tileExt;
            return this;
        }

        public Builder needPersistence(boolean needPersistence) {
            param.needPersistence = needPersistence;
            return this;
        }

        public Builder needLocalMonitor(boolean needLocalMonitor) {
            param.needLocalMonitor = needLocalMonitor;
            return this;
        }

        public FullLinkParam build() {
            return param;
        }
    }

    @Override
    public String toString() {
        // Prints only the identifying fields and userId; the ext maps, the versions, the ids and
        // the flags are left out.
        return "FullLinkParam{typeId=" + typeId + ", traceId='" + traceId + "', traceType='" + traceType
                + "', subTraceType='" + subTraceType + "', stepId='" + stepId + "', parentStepId='" + parentStepId
                + "', code='" + code + "', direction=" + direction + ", userId='" + userId + "'}";
    }
}
