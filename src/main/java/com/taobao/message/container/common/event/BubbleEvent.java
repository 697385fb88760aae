/*
 * Extends Event with a static recycling pool and a countdown that returns an event to that pool.
 * obtain pops the most recently released event, or builds a new one when the pool is empty.
 * release clears the payload fields and pushes the event back while fewer than POOL_MAX are held.
 * setLevel only raises the countdown, and each checkLevel lowers it by one, releasing the event at
 * zero or below.
 */
package com.taobao.message.container.common.event;

import java.util.ArrayList;
import java.util.List;

/**
 * A Bubble Event object can dispatch and handle by different component.
 */
public class BubbleEvent<T> extends Event<T> {

    private static final List<BubbleEvent> eventPool = new ArrayList<>();

    private static final int POOL_MAX = 10000;

    public String sourceId;

    private int level = 0;

    public BubbleEvent(String name) {
        super(name);
    }

    public BubbleEvent(String name, T object) {
        super(name, object);
    }

    /**
     * Example: after setLevel(3), the third checkLevel call brings level to 0 and releases the
     * event; without setLevel, a single call drops 0 to -1 and releases at once.
     */
    public void checkLevel() {
        level--;
        if (level <= 0) {
            release(this);
        }
    }

    public void setLevel(int level) {
        if (level > this.level) {
            this.level = level;
        }

    }

    public static BubbleEvent obtain(String name) {
        synchronized (eventPool) {
            if (eventPool.size() > 0) {
                BubbleEvent temp = eventPool.remove(eventPool.size() - 1);
                temp.name = name;
                return temp;
            }
        }
        return new BubbleEvent(name);
    }

    public static <T> BubbleEvent obtain(String name, T object) {
        synchronized (eventPool) {
            if (eventPool.size() > 0) {
                BubbleEvent temp = eventPool.remove(eventPool.size() - 1);
                temp.name = name;
                temp.object = object;
                return temp;
            }
        }
        return new BubbleEvent(name, object);
    }

    public static void release(BubbleEvent event) {
        event.name = null;
        event.object = null;
        event.source = null;
        event.data = null;
        event.strArg0 = null;
        event.strArg1 = null;
        event.boolArg0 = false;
        event.boolArg1 = false;
        event.intArg0 = 0;
        event.intArg1 = 0;
        synchronized (eventPool) {
            if (eventPool.size() < POOL_MAX) {
                eventPool.add(event);
            }

        }
    }
}
