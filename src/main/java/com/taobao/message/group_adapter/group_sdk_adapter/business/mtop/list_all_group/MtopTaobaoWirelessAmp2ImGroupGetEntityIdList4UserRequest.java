/*
 * Carries the parameters of the gateway call that lists the ids of the groups an account is in:
 * the API name and version, whether the call needs an ecode and a login session, and the access
 * key, secret and account id. Each value is a plain field with a getter and a setter, so the
 * defaults below hold until a caller changes them.
 */
package com.taobao.message.group_adapter.group_sdk_adapter.business.mtop.list_all_group;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Request of the ids of the groups an account is in.
 */
public class MtopTaobaoWirelessAmp2ImGroupGetEntityIdList4UserRequest implements IMTOPDataObject {
    /**
     * API_NAME and VERSION pick the gateway call, and the setters can point this same object at
     * another name or version.
     */
    private String API_NAME = "mtop.taobao.wireless.amp2.im.group.getEntityIdList4User";
    private String VERSION = "1.0";
    /**
     * Both flags start true, so the call asks for an ecode and a session unless a caller clears
     * them.
     */
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;
    /**
     * The credentials and the account id start null and stay unset until their setters are called.
     */
    private String accessKey = null;
    private String accessSecret = null;
    private String accountId = null;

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

    public String getAccessKey() {
        return accessKey;
    }

    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }

    public String getAccessSecret() {
        return accessSecret;
    }

    public void setAccessSecret(String accessSecret) {
        this.accessSecret = accessSecret;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

}
