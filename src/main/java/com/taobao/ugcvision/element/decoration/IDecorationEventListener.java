/*
 * Receives events raised by a decoration: a numeric event type, such as a normal click or an
 * edit-text click, plus an event name and value.
 */
package com.taobao.ugcvision.element.decoration;

public interface IDecorationEventListener {

    public static int EVENT_NORMAL_CLICK = 1000;

    public static int EVENT_EDIT_TEXT_CLICK = 1001;

    void onEvent(int type, IDecoration decoration, String eventName, Object eventValue);
}
