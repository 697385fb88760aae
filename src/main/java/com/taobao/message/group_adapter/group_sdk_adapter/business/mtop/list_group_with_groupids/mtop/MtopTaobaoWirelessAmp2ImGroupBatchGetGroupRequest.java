/*
 * Request body for the batch-get-group remote call: a plain bean whose fields carry the API name
 * and version, two request flags and the call parameters, each with a getter and setter.
 * ListGroupWithGroupIdsBusiness fills entityIds, accessKey and accessSecret before sending.
 */
package com.taobao.message.group_adapter.group_sdk_adapter.business.mtop.list_group_with_groupids.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 根据targetId(群id)批量获取群信息
 *
 */
public class MtopTaobaoWirelessAmp2ImGroupBatchGetGroupRequest implements IMTOPDataObject {

    /**
     * API name and version start as fixed values that name the remote API, but setters can replace
     * them per instance.
     */
    private String API_NAME = "mtop.taobao.wireless.amp2.im.group.batchGetGroup";

    private String VERSION = "1.0";

    /**
     * Both flags default to true and are exposed through is-style getters.
     */
    private boolean NEED_ECODE = true;

    private boolean NEED_SESSION = true;

    private String accountId = null;

    private String accessKey = null;

    /**
     * Holds JSON array text, not a list; ListGroupWithGroupIdsBusiness builds it from at most 50
     * targets per request.
     */
    private String entityIds = null;

    private String accessSecret = null;


    public String getAPI_NAME() {
        return API_NAME;
    }

    public void setAPI_NAME(String API_NAME) {
        this.API_NAME = API_NAME;
    }

    public String getVERSION() {
        return VERSION;
    }

    public void setVERSION(String VERSION) {
        this.VERSION = VERSION;
    }

    public boolean isNEED_ECODE() {
        return NEED_ECODE;
    }

    public void setNEED_ECODE(boolean NEED_ECODE) {
        this.NEED_ECODE = NEED_ECODE;
    }

    public boolean isNEED_SESSION() {
        return NEED_SESSION;
    }

    public void setNEED_SESSION(boolean NEED_SESSION) {
        this.NEED_SESSION = NEED_SESSION;
    }

    public String getAccountId() {
        return this.accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getAccessKey() {
        return this.accessKey;
    }

    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }

    public String getEntityIds() {
        return this.entityIds;
    }

    public void setEntityIds(String entityIds) {
        this.entityIds = entityIds;
    }

    public String getAccessSecret() {
        return this.accessSecret;
    }

    public void setAccessSecret(String accessSecret) {
        this.accessSecret = accessSecret;
    }
}
