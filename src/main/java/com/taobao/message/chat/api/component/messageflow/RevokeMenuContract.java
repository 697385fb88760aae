/*
 * Holds the component name and the custom event string for the revoke menu item.
 */
package com.taobao.message.chat.api.component.messageflow;

public class RevokeMenuContract {
    public static final String NAME = "component.message.menuitem.revoke";

    public static class Event {
        //自定义事件
        public static final String EVENT_MENU_REVOKE = "event.message.chat.menuRevoke";
    }
}
