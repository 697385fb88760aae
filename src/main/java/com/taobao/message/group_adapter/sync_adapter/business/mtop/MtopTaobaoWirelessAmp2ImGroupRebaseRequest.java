/*
 * Request body for the group rebase MTOP call: the API name, version and two flags sit alongside
 * the account, access and paging parameters that GroupRebaseBusiness sets before each call.
 */
package com.taobao.message.group_adapter.sync_adapter.business.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoWirelessAmp2ImGroupRebaseRequest implements IMTOPDataObject {

    /**
     * The defaults give the API name and version "1.0" with NEED_ECODE and NEED_SESSION true; they
     * are ordinary instance fields with setters, so a change affects only that request object.
     */
    private String API_NAME = "mtop.taobao.wireless.amp2.im.group.rebase";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;

    /**
     * Every parameter starts as null or 0, and GroupRebaseBusiness.mtop sets all six before
     * sending.
     */
    private String opAccountId = null;
    private String accessKey = null;
    private String syncDataType = null;
    /**
     * stepSize and index are long, while callers pass int values that widen automatically.
     */
    private long stepSize = 0;
    private long index = 0;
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

    public String getOpAccountId() {
        return opAccountId;
    }

    public void setOpAccountId(String opAccountId) {
        this.opAccountId = opAccountId;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }

    public String getSyncDataType() {
        return syncDataType;
    }

    public void setSyncDataType(String syncDataType) {
        this.syncDataType = syncDataType;
    }

    public long getStepSize() {
        return stepSize;
    }

    public void setStepSize(long stepSize) {
        this.stepSize = stepSize;
    }

    public long getIndex() {
        return index;
    }

    public void setIndex(long index) {
        this.index = index;
    }

    public String getAccessSecret() {
        return accessSecret;
    }

    public void setAccessSecret(String accessSecret) {
        this.accessSecret = accessSecret;
    }
}
