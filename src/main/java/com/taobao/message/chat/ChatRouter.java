package com.taobao.message.chat;

/**
 * ChatSdk 路由器，对本Sdk对内和对外提供两种方式的路由。
 *
 *
 */
public final class ChatRouter {

    /**
     * 对外提供的支持页面  --- 单聊
     */
    @Deprecated
    public static final String NAV_URL_AMP_CHAT_ACTIVITY = "http://tb.cn/n/im/chat";


    /**
     * 动态化聊天框
     */
    public static final String ROUTE_URL_DYNAMIC_CHAT = "http://tb.cn/n/im/dynamic/chat.html";

    /**
     * 转发页面
     */
    public static final String ROUTE_URL_FORWARD = "http://m.taobao.com/go/forwardingSend.htm";
}
