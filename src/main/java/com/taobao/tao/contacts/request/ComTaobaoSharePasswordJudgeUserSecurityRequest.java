/*
 * The request object for com.taobao.sharepassword.judgeUserSecurity version 1.0, which needs a
 * session but no ecode. params carries the caller's arguments and stays null until it is assigned.
 */
package com.taobao.tao.contacts.request;

import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 分享前判断用户能否分享的请求
 */
public class ComTaobaoSharePasswordJudgeUserSecurityRequest implements IMTOPDataObject {
    public String API_NAME = "com.taobao.sharepassword.judgeUserSecurity";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = false;
    public boolean NEED_SESSION = true;
    public Map<String, Object> params;
}
