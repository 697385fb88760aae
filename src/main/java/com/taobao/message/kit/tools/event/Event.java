package com.taobao.message.kit.tools.event;

import java.util.Map;

/**
 * 事件对象，同 service.inter.tool.event.Event（继承它，监听旧类型的地方也能收）。请用 obtain 生成。
 */
public class Event<T> extends com.taobao.message.service.inter.tool.event.Event<T> {

    /** Extra values that go with the event (such as the cursor message's local ext of a list page). */
    public Map<String, Object> ext;

    public static <T> Event<T> obtain(String type, String name, T content) {
        Event<T> event = new Event<>();
        event.type = type;
        event.name = name;
        event.content = content;
        return event;
    }

    public static <T> Event<T> obtain(String type, String name, T content, Map<String, Object> callContext) {
        Event<T> event = obtain(type, name, content);
        event.callContext = callContext;
        return event;
    }
}
