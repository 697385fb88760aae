/*
 * Request bean for the switch sync call made by PrivacyBusiness.syncStatus. Besides the API name,
 * version and two flags that default to true, it carries an account type and a namespace. Both
 * start at 0, and syncStatus overwrites them with 3 and 0 before sending.
 */
package com.taobao.message.privacy.business.status.sync;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopComTaobaoWirelessAmpStatusSyncRequest implements IMTOPDataObject{

    private String API_NAME = "mtop.com.taobao.wireless.amp.status.sync";

    private String VERSION = "1.0";

    private boolean NEED_ECODE = true;

    private boolean NEED_SESSION = true;

    /**
     * Declared as long, so PrivacyBusiness can pass int literals through widening without a cast.
     */
    private long accountType = 0L;

    private long namespace = 0L;

    public String getAPI_NAME() {
        return API_NAME;
    }

    public void setAPI_NAME(String API_NAME){
        this.API_NAME = API_NAME;
    }

    public String getVERSION() {
        return VERSION;
    }

    public void setVERSION(String VERSION){
        this.VERSION = VERSION;
    }

    public boolean isNEED_ECODE() {
        return NEED_ECODE;
    }

    public void setNEED_ECODE(boolean NEED_ECODE){
        this.NEED_ECODE = NEED_ECODE;
    }

    public boolean isNEED_SESSION() {
        return NEED_SESSION;
    }

    public void setNEED_SESSION(boolean NEED_SESSION){
        this.NEED_SESSION = NEED_SESSION;
    }

    public long getAccountType() {
        return accountType;
    }

    public void setAccountType(long accountType) {
        this.accountType = accountType;
    }

    public long getNamespace() {
        return namespace;
    }

    public void setNamespace(long namespace) {
        this.namespace = namespace;
    }

}
