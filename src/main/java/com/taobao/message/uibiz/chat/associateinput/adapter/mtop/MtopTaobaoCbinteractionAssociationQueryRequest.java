/*
 * Request object for the association query MTOP API, carrying the seller nick and keywords as
 * public fields along with the VERSION, NEED_ECODE and NEED_SESSION settings.
 */
package com.taobao.message.uibiz.chat.associateinput.adapter.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoCbinteractionAssociationQueryRequest implements IMTOPDataObject {
    /**
     * Unlike the other fields, this one is private and exposed only through getAPI_NAME.
     */
    private String API_NAME = "mtop.taobao.cbinteraction.association.query";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = true;
    public boolean NEED_SESSION = true;
    public String sellerNick = null;
    public String keywords = null;

    public String getAPI_NAME() {
        return API_NAME;
    }
}
