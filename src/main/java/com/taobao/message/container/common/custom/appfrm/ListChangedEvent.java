/*
 * Immutable record of one change to an observable list: the list, a Type code, and the start
 * index, item count and target index, with -1 where a value does not apply.
 */
package com.taobao.message.container.common.custom.appfrm;

import java.util.Collections;
import java.util.List;

public class ListChangedEvent<T> {

    private List<T> list = Collections.emptyList();

    private int from = -1;

    private int count = -1;

    private int to = -1;

    private int type;

    public ListChangedEvent(List<T> list, int type, int from, int count, int to) {
        this.type = type;
        this.list = list;
        this.from = from;
        this.count = count;
        this.to = to;
    }

    public int getCount() {
        return count;
    }

    public int getFrom() {
        return from;
    }

    public List<T> getList() {
        return list;
    }

    public int getTo() {
        return to;
    }

    public int getType() {
        return type;
    }

    /**
     * These are the int codes stored in type; the target index is set only for MOVED.
     */
    public static class Type {

        public static final int INSERTED = 0;
        public static final int MOVED = 1;
        public static final int CHANGED = 2;
        public static final int REMOVED = 3;
    }


}
