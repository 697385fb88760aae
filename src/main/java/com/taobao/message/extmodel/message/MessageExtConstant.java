/*
 * Shared constants for message extension data: target type codes, keys and flag values for a
 * message's ext info, and the field keys of a goods card. Callers use them as map keys or compare
 * values against them.
 */
package com.taobao.message.extmodel.message;

public class MessageExtConstant {
    public static final String NO_LOGIN_DEFAULT_IDENTIFIER = "default_identity_no_login";

    /**
     * WW and TAOBAO share the value "3", and IMBA and NONE share "-1", so a check against one of a
     * pair also matches the other.
     */
    public static final String TARGET_TYPE_WW = "3";
    public static final String TARGET_TYPE_TAOBAO = "3";
    public static final String TARGET_TYPE_IMBA = "-1";
    public static final String TARGET_TYPE_DINGDING = "-2";
    public static final String TARGET_TYPE_NONE = "-1";

    public static class ExtInfo {
        public final static String DING_BRANCH = "branch";
        //消息（除了已读同步）需要更新消息summary
        public final static int NEED_UPDATE_SUMMARY = 1;
        /**
         * Its value in the map is NEED_UPDATE_SUMMARY or NO_NEED_UPDATE_SUMMARY.
         */
        public final static String NEED_UPDATE_SUMMARY_KEY = "needUpdateSummary";
        public final static int NO_NEED_UPDATE_SUMMARY = 0;

        //消息需要更新未读数
        public final static int NEED_UPDATE_UNREAD_NUMBER = 1;
        /**
         * Its value in the map is one of the 1 or 0 flags beside it.
         */
        public final static String NEED_UPDATE_UNREAD_NUMBER_KEY = "needCount";
        public final static int NO_NEED_UPDATE_UNREAD_NUMBER = 0;

        //消息是否需要已读
        public final static String NEED_READ = "RC";
    }

    public static class GoodsExt {
        public static final String GOODS_ID = "goodsId";
        public static final String PRICE = "price";
        public static final String TITLE = "title";
        public static final String PIC_URL = "picUrl";
        public static final String SELL_COUNT = "sellCount";
        public static final String SHOP_NAME = "shopName";
    }
}
