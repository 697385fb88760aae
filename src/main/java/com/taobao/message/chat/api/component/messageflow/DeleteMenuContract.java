/*
 * Holds the component name and the custom event string for the delete menu item.
 */
package com.taobao.message.chat.api.component.messageflow;

public class DeleteMenuContract {
    public static final String NAME = "component.message.menuitem.delete";

    public static class Event {
        //自定义事件
        public static final String EVENT_MENU_DELETE = "event.message.chat.menuDelete";
    }
}
