/*
 * Request body for the message-attribute query. The API name, version and the two flags are fixed
 * for each instance and readable only through getters, while the caller sets ids and type.
 */
package com.taobao.message.business.mtop.queryMsgAttr;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Asks the attributes of messages ("msgIds") or single-chat partners ("partnerIds").
 * API: mtop.amp.ampService.queryMsgAttr
 * VERSION: 1.0
 */
public class MtopAmpAmpserviceQueryMsgAttrRequest implements IMTOPDataObject {

    private String API_NAME = "mtop.amp.ampService.queryMsgAttr";
    private String VERSION = "1.0";
    /**
     * Neither flag has a setter, so every instance reports NEED_ECODE false and NEED_SESSION true.
     */
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = true;

    /**
     * The ids as a JSON array.
     */
    private String ids;
    /**
     * Free text here; nothing checks that it agrees with the kind of ids given.
     */
    private String type;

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

    public String getIds() {
        return ids;
    }

    public void setIds(String ids) {
        this.ids = ids;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
