/*
 * MTOP request data object for setting a custom chat background: fixed API, version and session
 * flags, plus the scene code and chat account.
 */
package com.taobao.message.chatbiz.chatbg.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 设置自定义背景
 */
public class MtopCbCustomBgRequest implements IMTOPDataObject {
    public String API_NAME = "mtop.cb.custom.background";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = true;
    public boolean NEED_SESSION = true;
    //业务场景码，单聊是3
    public String appId = String.valueOf(3);
    //组装的群Id或者单聊的对方账号Id + b+自己账号Id
    public String account = null;

}
