/*
 * Immutable trigger event: its uri, an optional param, its source, and the key of the page that
 * raised it.
 */
package com.alibaba.poplayer.trigger;

/**
 * 触发弹层的事件：页面进入或广播。
 */
public class Event {
    /**
     * Page events carry the activity class name as uri; broadcasts carry the raw event uri.
     */
    public static final int SOURCE_PAGE = 1;
    public static final int SOURCE_BROADCAST = 2;

    public final String uri;
    public final String param;
    public final int source;
    public final String attachKeyCode;

    public Event(String uri, String param, int source, String attachKeyCode) {
        this.uri = uri;
        this.param = param;
        this.source = source;
        this.attachKeyCode = attachKeyCode;
    }

    /**
     * Leaves out attachKeyCode.
     */
    @Override
    public String toString() {
        return "Event{uri=" + uri + ", param=" + param + ", source=" + source + "}";
    }
}
