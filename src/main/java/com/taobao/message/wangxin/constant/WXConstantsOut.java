/*
 * Shared keys for chat-launch extras and URL query parameters, plus writable static cache fields.
 */
package com.taobao.message.wangxin.constant;

public class WXConstantsOut {
    public static final String ORDERID = "orderid";
    public static final String ITEMID = "itemid";
    public static final String SHOPID = "shopid";
    public static final String TOUSER = "to_user";

    public static String FROME = "from";
    public static String TARGETID = "targetId";
    public static String NEEDBYPASS = "needByPass";

    /**
     * These three are mutable process-wide statics: two start empty and the item ID starts null.
     */
    public static String mCacheDetailSellerNick = "";
    public static String mCachedDetailItemId;
    public static String mCacheDetailSellCount = "";
    public static final String EXTRAPARAMS = "extraParams";
}
