/*
 * An alarm event built through its nested Builder. The Builder constructor takes the four required
 * values and stamps the current time, chained setters add the optional ones, and build hands back
 * the object. The outer constructor is private, so the Builder is the only way to get one.
 */
package com.taobao.message.kit.provider;

import java.util.Map;

/**
 * 告警事件（最终走 DAI 接口）：模块、监控点、错误码和错误信息，traceId、userId、extInfo 选填。
 */
public class DaiMonitorParam {

    public String module;
    public String point;
    public String errorCode;
    public String errorMsg;
    public String traceId;
    public String userId;
    public Map<String, Object> extInfo;
    public long timeStamp;

    private DaiMonitorParam() {
    }

    public static class Builder {

        /**
         * build returns this same instance, not a copy, so a setter called after build still
         * changes the object already returned.
         */
        private final DaiMonitorParam param = new DaiMonitorParam();

        public Builder(String module, String point, String errorCode, String errorMsg) {
            param.module = module;
            param.point = point;
            param.errorCode = errorCode;
            param.errorMsg = errorMsg;
            param.timeStamp = System.currentTimeMillis();
        }

        public Builder traceId(String traceId) {
            param.traceId = traceId;
            return this;
        }

        public Builder userId(String userId) {
            param.userId = userId;
            return this;
        }

        public Builder extInfo(Map<String, Object> extInfo) {
            param.extInfo = extInfo;
            return this;
        }

        public DaiMonitorParam build() {
            return param;
        }
    }

    @Override
    public String toString() {
        // extInfo and timeStamp are left out of the text.
        return "DaiMonitorParam{module='" + module + "', point='" + point + "', errorCode='" + errorCode
                + "', errorMsg='" + errorMsg + "', traceId='" + traceId + "', userId='" + userId + "'}";
    }
}
