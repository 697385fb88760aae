/*
 * Holds the request fields for the possible-contacts MTOP call: API name, version, ECODE and
 * session flags, each with a default and a getter and setter, plus the user id to query.
 */
package com.taobao.message.contactlist;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class PossibleContactsListRequest implements IMTOPDataObject {

    private String API_NAME = "mtop.amp.ampService.getPossibleContactsList";

    private String VERSION = "2.0";

    private boolean NEED_ECODE = true;

    private boolean NEED_SESSION = true;

    /**
     * Stays 0 until setUserNumbId is called.
     */
    private long userNumbId = 0;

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

    public long getUserNumbId() {
        return userNumbId;
    }

    public void setUserNumbId(long userNumbId) {
        this.userNumbId = userNumbId;
    }
}
