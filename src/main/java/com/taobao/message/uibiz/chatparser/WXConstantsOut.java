/*
 * Parameter key strings; to_user and itemid match keys in PageParams.
 */
package com.taobao.message.uibiz.chatparser;

public class WXConstantsOut {
    /**
     * This and the other non-final keys can be reassigned at runtime, and later reads see the new
     * value.
     */
    public static String TARGETID = "targetId";

    public static final String TOUSER = "to_user";

    public static final String ITEMID = "itemid";

    public static final String ORDERID = "orderid";

    public static final String SHOPID = "shopid";

    public static String NEEDBYPASS = "needByPass";

    public static String TARGET_USERID  = "targetUid";

    public static final String EXTRAPARAMS = "extraParams";

    public static String  FROME="from";

    public static String IS_TAO_BAO = "is_tao_bao";
}
