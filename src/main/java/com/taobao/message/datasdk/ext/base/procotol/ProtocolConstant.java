/*
 * Groups the string bizType values and integer type codes used in the data SDK's protocol
 * handling; the class holds only constants.
 */
package com.taobao.message.datasdk.ext.base.procotol;

public final class ProtocolConstant {
    //bizType
    public static final String BIZ_TYPE_IM = "imMsg";
    public static final String BIZ_TYPE_TAOFRIEND = "tao_friend";
    public static final String BIZ_TYPE_IMBA = "imba";
    public static final String BIZ_TYPE_IMBA_RELATION = "imba_relation";

    public static final String BIZ_TYPE_GROUP = "imGroupEvent";
    public static final String BIZ_TYPE_COMMAND = "imCmd";
    public static final String BIZ_TYPE_TAOFRIEND_TEMP_RELATION = "temp_relation";
    public static final String BIZ_TYPE_IM_SUPPORT_BIZTYPE = "im_single_support_bizType";

    public static final String BIZ_TYPE_IMBA_CMD = "imbaCmd";

    //type
    public static final int TYPE_SYNC_V2 = 2457;
    public static final int TYPE_DOWN_MESSAGE = 1;
    public static final int TYPE_UPDATE_MESSAGE = 2;
    public static final int TYPE_DOWN_CONVERSATION = 12;
    public static final int TYPE_UPDATE_CONVERSATION = 13;
    public static final int TYPE_DOWN_COMMAND = 14;
    public static final int TYPE_DOWN_SMART_MESSAGE = 15;


    /**
     * Holds the same string as BIZ_TYPE_COMMAND, so a value equal to one equals the other.
     */
    public static final String BIZ_TYPE_CMD = "imCmd";
}
