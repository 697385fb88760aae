/*
 * Holds the parameters of the batch join-group call as an IMTOPDataObject, with the API name,
 * version and the ecode and session flags kept as settable instance fields beside the call's
 * inputs. The flags default to true and every input starts as null, so a caller fills in the
 * credentials, entity id, member list and business context before sending.
 */
package com.taobao.message.group_adapter.group_sdk_adapter.business.mtop.join_group;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoWirelessAmp2ImGroupBatchJoinGroupRequest implements IMTOPDataObject {

    /**
     * This is an instance field rather than a constant, so setAPI_NAME can point one request
     * object at another endpoint. VERSION and the two flags are set up the same way.
     */
    private String API_NAME = "mtop.taobao.wireless.amp2.im.group.batchJoinGroup";

    // 版本号
    private String VERSION = "1.0";

    // 是否需要ecode
    private boolean NEED_ECODE = true;

    // 本次调用是否需要session
    private boolean NEED_SESSION = true;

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

    private String accessKey = null;

    public String getAccessKey() {
        return accessKey;
    }

    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }

    private String entityId = null;

    public String getEntityId() {
        return entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    /**
     * Declared as a String rather than a list, so the member list has to arrive already encoded as
     * text; nothing here checks its format.
     */
    private String groupUserDTOList = null;

    public String getGroupUserDTOList() {
        return groupUserDTOList;
    }

    public void setGroupUserDTOList(String groupUserDTOList) {
        this.groupUserDTOList = groupUserDTOList;
    }

    private String accessSecret = null;

    public String getAccessSecret() {
        return accessSecret;
    }

    public void setAccessSecret(String accessSecret) {
        this.accessSecret = accessSecret;
    }

    /**
     * Left null unless setBizCtx is called, like every other input here; no default context is
     * supplied.
     */
    private String bizCtx = null;

    public String getBizCtx() {
        return bizCtx;
    }

    public void setBizCtx(String bizCtx) {
        this.bizCtx = bizCtx;
    }
}
