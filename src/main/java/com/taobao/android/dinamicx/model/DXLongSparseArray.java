package com.taobao.android.dinamicx.model;

import android.support.v4.util.LongSparseArray;

/**
 * A long-keyed map of widgets, event handlers or data parsers.
 */
public class DXLongSparseArray<E> extends LongSparseArray<E> {

    public DXLongSparseArray() {
        super();
    }

    public DXLongSparseArray(int initialCapacity) {
        super(initialCapacity);
    }
}
