/*
 * Request body for the mtop.cb.menu.load API, version 1.0, without ecode or session;
 * BcInputMenuAdapter fills account for each request.
 */
package com.taobao.message.uibiz.chat.selfhelpmenu.adapter.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopSelfHelpMenuRequest implements IMTOPDataObject {
    public String API_NAME = "mtop.cb.menu.load";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = false;
    public boolean NEED_SESSION = false;

    public long groupId = 1;
    public String appId = String.valueOf(3);
    public String account = null;
}
