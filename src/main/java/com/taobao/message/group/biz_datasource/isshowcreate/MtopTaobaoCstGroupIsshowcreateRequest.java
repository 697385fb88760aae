/*
 * Request object for the isshowcreate remote API. Its fields name the API and its version and say
 * whether ecode and a session are needed. GroupBizDatasource passes a fresh instance to the
 * request builder on each call.
 */
package com.taobao.message.group.biz_datasource.isshowcreate;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoCstGroupIsshowcreateRequest implements IMTOPDataObject {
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

    /**
     * These defaults are what every request is sent with, since the shown callers never call the
     * setters.
     */
    private String API_NAME = "mtop.taobao.cst.group.isshowcreate";

    private String VERSION = "1.0";

    private boolean NEED_ECODE = true;

    private boolean NEED_SESSION = true;


}
