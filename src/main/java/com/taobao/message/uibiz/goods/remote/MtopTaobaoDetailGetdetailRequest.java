/*
 * Describes a request to the detail API as an MTOP data object. The API name, version and the
 * ecode and session flags have defaults. The other parameters start null and are filled through
 * setters, and each getter returns exactly what was last set.
 */
package com.taobao.message.uibiz.goods.remote;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoDetailGetdetailRequest implements IMTOPDataObject {
    /**
     * The name and version defaults apply to every new request unless a setter replaces them on
     * that instance.
     */
    private String API_NAME = "mtop.taobao.detail.getdetail";
    private String VERSION = "6.0";
    /**
     * Both flags default to false and stay false unless their setters are called.
     */
    private boolean NEED_ECODE = false;

    private boolean NEED_SESSION = false;



    /**
     * These stay null until set, so a request built without calling setItemNumId carries no item
     * id.
     */
    private String exParams = null;
    private String detail_v = null;
    private String ttid = null;
    private String itemNumId = null;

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

    public String getExParams() {
        return exParams;
    }

    public void setExParams(String exParams) {
        this.exParams = exParams;
    }

    public String getDetail_v() {
        return detail_v;
    }

    public void setDetail_v(String detail_v) {
        this.detail_v = detail_v;
    }

    public String getItemNumId() {
        return itemNumId;
    }

    public void setItemNumId(String itemNumId) {
        this.itemNumId = itemNumId;
    }

    public String getTtid() {
        return ttid;
    }

    public void setTtid(String ttid) {
        this.ttid = ttid;
    }
}
