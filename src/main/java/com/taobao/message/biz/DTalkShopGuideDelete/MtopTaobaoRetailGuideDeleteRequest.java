/*
 * Request payload for the mtop call that deletes a retail shop guide. It carries the API name,
 * version and the ecode and session flags, all preset but changeable through setters, plus the
 * guide's open id. The open id is the only business parameter.
 */
package com.taobao.message.biz.DTalkShopGuideDelete;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoRetailGuideDeleteRequest implements IMTOPDataObject {

    private String API_NAME = "mtop.taobao.retail.guide.delete";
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

    /**
     * Starts as null and stays null until setGuideOpenId is called, so a request built without it
     * carries no guide id.
     */
    private String guideOpenId = null;

    public String getGuideOpenId() {
        return guideOpenId;
    }

    public void setGuideOpenId(String guideOpenId) {
        this.guideOpenId = guideOpenId;
    }
}
