/*
 * Holds the component name and the custom event string for the forward menu item.
 */
package com.taobao.message.chat.api.component.messageflow;

public class ForwardMenuContract {
    public static final String NAME = "component.message.menuitem.forward";

    public static class Event {
        //自定义事件
        public static final String EVENT_MENU_FORWARD = "event.message.chat.menuForward";
    }
}
