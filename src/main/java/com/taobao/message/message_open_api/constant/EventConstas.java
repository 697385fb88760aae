/*
 * String keys for the conversation target type, target id and page title query parameters, plus
 * the names of the group nickname and group display-name update events.
 */
package com.taobao.message.message_open_api.constant;

public class EventConstas {
    public static final String QUR_KEY_CVS_TYPE = "cvsTargetType";
    public static final String QUR_KEY_CVS_ID = "cvsTargetId";
    public static final String QUR_KEY_PAGE_TITLE = "pageTile";

    public static final String KEY_GROUP_UPDATE_NICK = "notify.event.group.update.myPetName";
    public static final String KEY_GROUP_UPDATE_NAME = "notify.event.group.update.displayName";
}
