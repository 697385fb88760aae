/*
 * Exposes the inherited protected removeRange publicly, letting ObservableTransmitList callers
 * remove a fromIndex-to-toIndex range.
 */
package com.taobao.message.kit.dataprovider;

import android.databinding.ObservableArrayList;

public class ObservableArrayListEx<T> extends ObservableArrayList<T> implements ObservableTransmitList {
    @Override
    public void removeRange(int fromIndex, int toIndex) {
        super.removeRange(fromIndex, toIndex);
    }
}
