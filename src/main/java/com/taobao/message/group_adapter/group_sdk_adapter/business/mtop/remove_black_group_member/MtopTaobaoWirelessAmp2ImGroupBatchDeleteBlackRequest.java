/*
 * Request body for removing group members from a blacklist in one batch: a bean with the API name
 * and version, two request flags and the call parameters, each with a getter and setter. Unlike
 * the batch-get request it names a single group in groupEntityId and several accounts in
 * targetAccountIdList, plus a bizCtx string. All parameter fields start as null until set.
 */
package com.taobao.message.group_adapter.group_sdk_adapter.business.mtop.remove_black_group_member;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 将群成员移除黑名单
 *
 */
public class MtopTaobaoWirelessAmp2ImGroupBatchDeleteBlackRequest implements IMTOPDataObject {

    /**
     * Fixed defaults that name this remote API; setters allow replacing them per instance.
     */
    private String API_NAME = "mtop.taobao.wireless.amp2.im.group.batchDeleteBlack";

    private String VERSION = "1.0";

    /**
     * Both flags default to true, the same values as the batch-get request.
     */
    private boolean NEED_ECODE = true;

    private boolean NEED_SESSION = true;

    private String groupEntityId = null;

    private String accessKey = null;

    /**
     * A single String rather than a list, so several account ids must be encoded into one text
     * value by the caller.
     */
    private String targetAccountIdList = null;

    private String accessSecret = null;

    private String bizCtx = null;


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

    public String getGroupEntityId() {
        return this.groupEntityId;
    }

    public void setGroupEntityId(String groupEntityId) {
        this.groupEntityId = groupEntityId;
    }

    public String getAccessKey() {
        return this.accessKey;
    }

    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }

    public String getTargetAccountIdList() {
        return this.targetAccountIdList;
    }

    public void setTargetAccountIdList(String targetAccountIdList) {
        this.targetAccountIdList = targetAccountIdList;
    }

    public String getAccessSecret() {
        return this.accessSecret;
    }

    public void setAccessSecret(String accessSecret) {
        this.accessSecret = accessSecret;
    }

    public String getBizCtx() {
        return this.bizCtx;
    }

    public void setBizCtx(String bizCtx) {
        this.bizCtx = bizCtx;
    }
}
