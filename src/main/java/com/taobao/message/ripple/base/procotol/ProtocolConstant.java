/*
 * Integer protocol header types, plus string biz-type and sync-event names. ProtocolTypeMapping
 * registers body handlers for five of these types: the down and update message types, the down and
 * update conversation types, and the sync v2 type. TYPE_DOWN_COMMAND has no handler there.
 */
package com.taobao.message.ripple.base.procotol;

public final class ProtocolConstant {
    /*------------------------------- type content -----------------------------*/
    //DOWN event
    public static final int TYPE_DOWN_MESSAGE = 1;
    public static final int TYPE_DOWN_CONVERSATION = 12;


    //UP event
    public static final int TYPE_UPDATE_MESSAGE = 2;
    public static final int TYPE_UPDATE_CONVERSATION = 13;
    public static final int TYPE_DOWN_COMMAND=14;
    public static final int TYPE_SYNC_V2 = 2457;

    public static final String BIZ_TYPE_CMD = "imCmd";
    /**
     * Holds the same value as BIZ_TYPE_CMD, so either constant matches the same biz type string.
     */
    public static final String BIZ_TYPE_COMMAND = "imCmd";
    public static final String BIZ_TYPE_IM = "imMsg";
    public static final String BIZ_TYPE_TAOFRIEND = "tao_friend";
    public static final String BIZ_TYPE_IM_SUPPORT_BIZTYPE = "im_single_support_bizType";
    public static final String BIZ_TYPE_IMBA = "imba";
    public static final String BIZ_TYPE_IMBA_RELATION = "imba_relation";
    public static final String BIZ_TYPE_TAOFRIEND_TEMP_RELATION = "temp_relation";
    public static final String BIZ_TYPE_GROUP = "imGroupEvent";
    public interface SyncEventType{
        String SYNC_EVENT_INSERT = "insert";
        String SYNC_EVENT_UPDATE = "update";
        String SYNC_EVENT_DELETE = "delete";
    }
}
