package com.taobao.contacts.data.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Uploads how the user's phone contacts changed since the last upload: contactsList is a JSON array
 * of {name, phone (encoded), op: create | update | delete}.
 */
public class ComTaobaoMclContactsUploadcontactsRequest implements IMTOPDataObject {
    private String API_NAME = "com.taobao.mcl.contacts.uploadcontacts";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;
    private String contactsList = null;

    public String getAPI_NAME() {
        return API_NAME;
    }

    public String getVERSION() {
        return VERSION;
    }

    public String getContactsList() {
        return contactsList;
    }

    public void setContactsList(String contactsList) {
        this.contactsList = contactsList;
    }
}
