/*
 * Holds shared string keys, integer codes and a navigation address used by chat code for
 * controller type, system message style, message forwarding extras and the group read-status
 * setting.
 */
package com.taobao.message.chat;

public class ChatConstant {
    public static final String CONTROLLER_TYPE = "controllerType";
    public static final String SYSTEM_MESSAGE_STYLE_TYPE_KEY = "SystemStyleType";
    /**
     * Codes stored under SYSTEM_MESSAGE_STYLE_TYPE_KEY: 0 is the default style and 1 the single
     * style.
     */
    public static final int SYSTEM_MESSAGE_STYLE_TYPE_DEF = 0;
    public static final int SYSTEM_MESSAGE_STYLE_TYPE_SINGLE = 1;
    //转发相关
    public static final String KEY_FORWARDING_MESSAGE_DATA_OBJECT = "com.taobao.tao.msgcenter.activity.AmpMsgListActivity.forwardingDataObject";
    public static final String KEY_FORWARDING_MESSAGE_IDENTIFIER_TYPE = "forwardingDataIdentifierType";
    public static final String KEY_FORWARDING_MESSAGE_DATA_CLIENT_ID = "msg_forward_client_id";
    public static final String KEY_ENABLE_GROUP_READ_STATUS = "close_showunreadnum_biz";

    public static  final int MESSAGE_FORWARD = 0;//相关转发类型
    public static final String NAVForwardingSendActivity = "http://m.shop.example/go/forwardingSend.htm";

}
