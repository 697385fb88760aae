/*
 * String keys for user, item and target-user parameters; the item id appears in two spellings.
 */
package com.taobao.message.ui.constant;

public class ParamsConstant {
    public static final String USERID = "userid";
    public static final String ITEMID = "itemid";
    public static final String ITEMID_NEW = "itemId";
    public static final String TOUSER = "to_user";
}
