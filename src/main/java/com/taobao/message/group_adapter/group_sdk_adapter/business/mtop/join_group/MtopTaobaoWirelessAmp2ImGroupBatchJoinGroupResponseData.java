package com.taobao.message.group_adapter.group_sdk_adapter.business.mtop.join_group;

import java.util.Map;
import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Reply of a batch join: "true" in success when it went through, and each account's answer by account id.
 */
public class MtopTaobaoWirelessAmp2ImGroupBatchJoinGroupResponseData implements IMTOPDataObject {
    private String actionCode;
    private String actionInfo;
    private String success;
    private Map<String, ResultData> value;

    public String getActionCode() {
        return actionCode;
    }

    public void setActionCode(String actionCode) {
        this.actionCode = actionCode;
    }

    public String getActionInfo() {
        return actionInfo;
    }

    public void setActionInfo(String actionInfo) {
        this.actionInfo = actionInfo;
    }

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public Map<String, ResultData> getValue() {
        return value;
    }

    public void setValue(Map<String, ResultData> value) {
        this.value = value;
    }

    /**
     * The answer for one account of the batch.
     */
    public static class ResultData implements IMTOPDataObject {
        private String success;

        public String getSuccess() {
            return success;
        }

        public void setSuccess(String success) {
            this.success = success;
        }
    }
}
