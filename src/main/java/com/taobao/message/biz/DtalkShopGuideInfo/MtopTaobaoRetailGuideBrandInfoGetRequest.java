/*
 * Request object for the guide brand info query. It holds the API name, the version, two flags
 * that start as true, the guideOpenIdList parameter and a fetchBrandInfo flag, each behind a plain
 * getter and setter. No field is checked or derived from another.
 */
package com.taobao.message.biz.DtalkShopGuideInfo;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoRetailGuideBrandInfoGetRequest implements IMTOPDataObject {
    private String API_NAME  = "mtop.taobao.retail.guide.brandInfo.get";
    private String VERSION   = "1.0";
    private boolean NEED_ECODE  = true;
    private boolean NEED_SESSION  = true;

    /**
     * 客服openId
     */
    private String guideOpenIdList = null;

    /**
     * Starts as false, so a caller must set it to true explicitly for the request to carry true.
     */
    private boolean fetchBrandInfo = false;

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

    public String getGuideOpenIdList() {
        return guideOpenIdList;
    }

    public void setGuideOpenIdList(String guideOpenIdList) {
        this.guideOpenIdList = guideOpenIdList;
    }

    public boolean isFetchBrandInfo() {
        return fetchBrandInfo;
    }

    public void setFetchBrandInfo(boolean fetchBrandInfo) {
        this.fetchBrandInfo = fetchBrandInfo;
    }

}
