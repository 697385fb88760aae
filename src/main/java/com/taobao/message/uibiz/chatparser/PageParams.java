/*
 * String keys for chat page parameters; each _OLD constant gives an older key name beside the
 * current one, and to_user and itemid match keys in WXConstantsOut.
 */
package com.taobao.message.uibiz.chatparser;

public class PageParams {
    public static final String IN_PARAM_CHAT_TO_NICK = "sellerNick";

    public static final String IN_PARAM_CHAT_TO_NICK_OLD = "to_user";

    public static final String IN_PARAM_ITEM_ID = "itemid";

    public static final String IN_PARAM_ITEM_COUNT = "itemCount";

    /**
     * 跳转来源
     */
    public static final String CHAT_REFERER = "source";

    public static final String CHAT_REFERER_OLD = "referrer";

    public static final String SUBSCRIBE_TOAST_ACTION = "SubscribeRelationToast";

}
