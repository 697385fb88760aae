/*
 * Payload of the batch-delete-blacklist response: an overall success flag, action code and action
 * info, plus a map of per-entry results. Each ResultData repeats the same four fields for one key,
 * so callers can check the overall outcome and each entry separately.
 */
package com.taobao.message.group_adapter.group_sdk_adapter.business.mtop.remove_black_group_member;

import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 将群成员移除黑名单
 *
 */

public class MtopTaobaoWirelessAmp2ImGroupBatchDeleteBlackResponseData implements IMTOPDataObject {



    /**
     * Success is kept as text, not a boolean, so callers must compare the string value themselves.
     */
    private String success;

    /**
     * Keyed by String; each entry carries its own success field, so a partly successful batch can
     * be told apart from a full one.
     */
    private Map<String,ResultData> value;

    private String actionCode;

    private String actionInfo;

    public String getSuccess() {
        return this.success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public Map<String, ResultData> getValue() {
        return this.value;
    }

    public void setValue(Map<String, ResultData> value) {
        this.value = value;
    }

    public String getActionCode() {
        return this.actionCode;
    }

    public void setActionCode(String actionCode) {
        this.actionCode = actionCode;
    }

    public String getActionInfo() {
        return this.actionInfo;
    }

    public void setActionInfo(String actionInfo) {
        this.actionInfo = actionInfo;
    }

    /**
     * Per-entry result with the same field names as the outer payload, except that value is plain
     * text here instead of a map.
     */
    public static class ResultData{
        private String actionCode;

        private String actionInfo;

        private String success;

        private String value;

        public String getActionCode() {
            return this.actionCode;
        }

        public void setActionCode(String actionCode) {
            this.actionCode = actionCode;
        }

        public String getActionInfo() {
            return this.actionInfo;
        }

        public void setActionInfo(String actionInfo) {
            this.actionInfo = actionInfo;
        }

        public String getSuccess() {
            return this.success;
        }

        public void setSuccess(String success) {
            this.success = success;
        }

        public String getValue() {
            return this.value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }


}
