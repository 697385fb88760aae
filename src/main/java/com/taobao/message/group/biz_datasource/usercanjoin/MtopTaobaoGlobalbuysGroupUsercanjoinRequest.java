/*
 * Describes one MTOP call carrying a group code and a user id list held in one string. The API
 * name, version and flags are fixed with getters only, and both inputs stay null until set.
 */
package com.taobao.message.group.biz_datasource.usercanjoin;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Request asking whether users (ids joined by ',') may join a global-buy group (its ccode).
 */
public class MtopTaobaoGlobalbuysGroupUsercanjoinRequest implements IMTOPDataObject {

    private String API_NAME = "mtop.taobao.globalbuys.group.usercanjoin";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = true;
    /**
     * The field cCode is reached through getCCode and setCCode.
     */
    private String cCode = null;
    /**
     * A single string, not a list, so the caller must join the ids before calling setUserIdList.
     */
    private String userIdList = null;

    public String getAPI_NAME() {
        return API_NAME;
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

    public String getCCode() {
        return cCode;
    }

    public void setCCode(String cCode) {
        this.cCode = cCode;
    }

    public String getUserIdList() {
        return userIdList;
    }

    public void setUserIdList(String userIdList) {
        this.userIdList = userIdList;
    }
}
