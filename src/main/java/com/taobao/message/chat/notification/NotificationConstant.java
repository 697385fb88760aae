/*
 * Holds the intent actions, extra keys and navigation URLs used by the notification code.
 */
package com.taobao.message.chat.notification;

public class NotificationConstant {
    /**
     * These fields are static but not final, so any code can reassign them at runtime.
     */
    public static String ACTION_EXTRA_JUMP_CONVERSATION = "com.taobao.tao.msgcenter.conversation";
    public static String ACTION_ACCS_MSG = "com.taobao.tao.msgcenter.accs.notification";
    public static String KEY_GBC_MESSAGE_ID = "gbcMessageId";

    public static String KEY_MSGTYPEID = "msgTypeId";
    public static String KEY_MSGTITLE = "msgTitle";

    /**
     * 通知消息点击跳转URL
     */
    public static String URL_NOTIFY_JUMP = "http://tb.cn/n/ww/notifyjump" ;
    public static String NOTIFY_CONTENT_INTENT_BODY = "notifyContentIntentBody";
    

    public static String NAV_AGOO_PUSH_BACK_TO_URL = "https://m.taobao.com/index.htm?scrollto=recmd&recmdparams=%7B%22tabindex%22:0,%22bizparams%22:%7B%22outPushPlanId%22:%22YBb6Vz%22%7D%7D";
    public static String NAV_URL_MSG_CENTER_CATEGORY = "http://m.taobao.com/go/msgcentercategory";
    public static String NAV_URL_MSG_CENTER_OFFICAL = "http://tb.cn/n/ww/official";
}
