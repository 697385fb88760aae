/*
 * Builds a GroupChangeEvent from the arguments and posts it on the bus returned by EventBusHelper.
 * The short overload leaves subType and userIds null.
 */
package com.taobao.message.group.event;

import com.taobao.message.util.EventBusHelper;

import java.util.List;

public class PostGroupEvent {

    public static void postGroupChangeEvent(String groupId, List<String> userIds, final GroupChangeEvent.Type type, GroupChangeEvent.Type subType) {
        GroupChangeEvent event = new GroupChangeEvent(groupId, userIds, type, subType);
        EventBusHelper.getEventBusInstance().post(event);
    }

    public static void postGroupChangeEvent(String groupId, GroupChangeEvent.Type type) {
        GroupChangeEvent event = new GroupChangeEvent(groupId, type);
        EventBusHelper.getEventBusInstance().post(event);
    }
}
