/*
 * Request object for the guide store page URL query. It holds the API name, the version, two flags
 * that start as true and the single guideOpenId parameter, each behind a plain getter and setter.
 * Nothing is checked, and guideOpenId stays null until set.
 */
package com.taobao.message.biz.DTalkShopGuideStorepageurlGet;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoRetailGuideStorepageurlGetRequest implements IMTOPDataObject {
    /**
     * The API name and version are per-instance fields with setters, so these defaults hold only
     * for an object that no caller has changed.
     */
    private String API_NAME  = "mtop.taobao.retail.guide.storepageurl.get";
    private String VERSION   = "1.0";
    private boolean NEED_ECODE  = true;
    private boolean NEED_SESSION  = true;

    /**
     * 客服openId
     */
    private String guideOpenId  = null;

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

    public String getGuideOpenId() {
        return guideOpenId;
    }

    public void setGuideOpenId(String guideOpenId) {
        this.guideOpenId = guideOpenId;
    }

}
