/*
 * Collects the string keys under which the chat page reads its open parameters, plus the action
 * name used for toast broadcasts.
 */
package com.taobao.message.ui;

/**
 * 聊天页面打开的参数定义
 */
public class PageParams {
    /**
     * 商品itemId
     */
    public static final String IN_PARAM_ITEM_ID = "itemid";
    /**
     * 订单数量
     */
    public static final String IN_PARAM_ITEM_COUNT = "itemCount";
    /**
     * 聊天站点名
     */
    public static final String IN_PARAM_CHAT_TO_NICK = "sellerNick";
    /**
     * Alternative key for the chat target nick, listed beside IN_PARAM_CHAT_TO_NICK.
     */
    public static final String IN_PARAM_CHAT_TO_NICK_OLD = "to_user";
    /**
     * 来源渠道
     */
    public static final String CHAT_REFERER = "source";
    /**
     * Alternative key for the source channel, listed beside CHAT_REFERER.
     */
    public static final String CHAT_REFERER_OLD = "referrer";

    /**
     * Toast广播字段定义
     */
    public static final String SUBSCRIBE_TOAST_ACTION = "SubscribeRelationToast";

}
