/*
 * Holds shared string constants for broadcast actions and intent extra keys used around the
 * message center, plus two count constants. It also has broadcast send methods whose bodies are
 * empty, so calling them has no effect; the five-argument overload only forwards to the
 * six-argument one.
 */
package com.taobao.message.util;

public class MsgCenterBroadcastController {

    /**
     * Extra key carrying the subscribe status sent with ACTION_SUBSCRIBE_CHANGE.
     */
    public static final String EXTRA_SUBSCRIBE_STAUTS = "extra_subsribe_status";
    public static final String ACTION_SUBSCRIBE_CHANGE = "action_subscribe_change";
    public static final String ACTION_ENTER_MSGCENTER_LIST_ACTIVITY = "action_enter_msgcenter_list_activity";
    public static final String ACTION_HAS_NEW_MESSAGE_MSG = "HAS_NEW_MESSAGE_MSG";
    public static final String ACTION_MSG_HEADER_BUBBLE_STATUS = "life_circle_bubble_status_broadcast";
    public static final int NAVIGATION_MSG_MENU_ITEM_COUNT = 3;
    public static final int AFFECTION_ITEM_COUNT = 5;
    /**
     * Extra keys attached to a HAS_NEW_MESSAGE_MSG broadcast.
     */
    public static final String HAS_NEW_MSG_EXTRA_DINGDONG = "HAS_NEW_MSG_EXTRA_DINGDONG";
    public static final String HAS_NEW_MSG_EXTRA_NICK = "HAS_NEW_MSG_EXTRA_NICK";
    public static final String HAS_NEW_MSG_EXTRA_UID = "HAS_NEW_MSG_EXTRA_UID";
    public static final String HAS_NEW_MSG_EXTRA_TYPE = "HAS_NEW_MSG_EXTRA_TYPE";
    public static final String HAS_NEW_MSG_EXTRA_BUSINESS_TYPE = "HAS_NEW_MSG_EXTRA_BUSINESS_TYPE";
    public static final String HAS_NEW_MSG_EXTRA_MESSAGE = "HAS_NEW_MSG_EXTRA_MESSAGE";
    private static final String TAG = "msgcenter:unread msg controler";

    public static void sendRefreshListBroadcast() {
        // 空实现
    }

    /**
     * Forwards with a null version.
     */
    public static void sendMsgArriveAndRefreshListBroadcast (long type, String channelId, boolean hasNew, int unReadCount, Object lastMsg) {
        sendMsgArriveAndRefreshListBroadcast(type, channelId, hasNew, unReadCount, lastMsg, null);
    }

    /**
     * The body is empty, so every argument is ignored.
     */
    public static void sendMsgArriveAndRefreshListBroadcast(long type, String channelId, boolean hasNew, int unReadCount, Object lastMsg, String version) {
        // 空实现
    }
}
