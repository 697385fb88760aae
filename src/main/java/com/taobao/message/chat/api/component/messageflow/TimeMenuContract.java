/*
 * Holds the component name and the custom event string for the show-time menu item.
 */
package com.taobao.message.chat.api.component.messageflow;

public class TimeMenuContract {
    public static final String NAME = "component.message.menuitem.time";

    public static class Event {
        //自定义事件
        public static final String EVENT_MENU_SHOW_TIME = "event.message.chat.menuShowTime";
    }
}
