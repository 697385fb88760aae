/*
 * Request bean for the contact list API, version 1.0, with only the routing fields API_NAME,
 * VERSION and the ecode and session flags. It has no parameter fields of its own.
 */
package com.taobao.message.business.mtop.getDaifuContactList;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * API:    mtop.taobao.amp.im.getDaifuContactList
 * VERSION:    1.0
 * Need ecode:    需要
 * Need session:  需要
 */
public class MtopTaobaoAmpImGetDaifuContactListRequest implements IMTOPDataObject {

    /**
     * All four fields can be changed per instance through the setters, so changing API_NAME or
     * VERSION affects only this object.
     */
    private String API_NAME = "mtop.taobao.amp.im.getDaifuContactList";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = true;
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

}
