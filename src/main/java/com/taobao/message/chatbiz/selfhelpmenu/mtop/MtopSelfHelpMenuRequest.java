/*
 * Request data object for the mtop.cb.menu.load API with public fields: ecode and session off by
 * default, group 1, app ID "3" and a null account.
 */
package com.taobao.message.chatbiz.selfhelpmenu.mtop;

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
