package com.taobao.message.extmodel.message.msgbody;

/**
 * Description : 分享直播
 */
public class ShareLiveMsgBody extends AbstractShareMsgBody {


}
