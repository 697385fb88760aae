/*
 * Abstract, serializable navigation history: a sized list of HistoryItem entries with a current
 * index, where clone returns copy and createItem makes an entry.
 */
package com.uc.webkit;

import java.io.Serializable;

public abstract class HistoryList implements Serializable, Cloneable {

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    public abstract HistoryList copy();

    public abstract int size();

    public abstract int getCurrentIndex();

    public abstract HistoryItem getItem(int index);

    public abstract HistoryItem createItem();
}
