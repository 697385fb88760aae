/*
 * Carries the request parameters for the gettaotagV3 contacts API at version 1.0, with ECODE and
 * session both required by default. contactsList holds the contacts payload as a single string and
 * is null until set. Every field, including the API name and version, can be overwritten through
 * its setter before the object is sent.
 */
package com.taobao.contacts.data.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ComTaobaoRedbullContactsGettaotagRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.com.taobao.redbull.contacts.gettaotagV3";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;
    private String contactsList = null;

    public String getAPI_NAME() {
        return API_NAME;
    }

    public String getContactsList() {
        return contactsList;
    }

    public String getVERSION() {
        return VERSION;
    }

    public boolean isNEED_ECODE() {
        return NEED_ECODE;
    }

    public boolean isNEED_SESSION() {
        return NEED_SESSION;
    }

    public void setAPI_NAME(String aPI_NAME) {
        API_NAME = aPI_NAME;
    }

    public void setContactsList(String contactsList) {
        this.contactsList = contactsList;
    }

    public void setNEED_ECODE(boolean nEED_ECODE) {
        NEED_ECODE = nEED_ECODE;
    }

    public void setNEED_SESSION(boolean nEED_SESSION) {
        NEED_SESSION = nEED_SESSION;
    }

    public void setVERSION(String vERSION) {
        VERSION = vERSION;
    }

}
