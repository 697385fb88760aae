/*
 * Tracks pending image keys and calls back when the last one completes. register adds a key once
 * and increments the counter, complete removes it and calls onImageLoad when the counter reaches
 * zero. Duplicate registers and unknown completes leave the count unchanged, and release does
 * nothing.
 */
package com.daldafen.lite.component.dx.biz;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class TxpImageContext {
    private AtomicInteger count = new AtomicInteger(0);
    private TxpImageLoadCallback callback;
    private Set<String> keys = new HashSet<>();

    public void setCallback(TxpImageLoadCallback callback) {
        this.callback = callback;
    }

    public void register(String key) {
        if(!this.keys.contains(key)) {
            this.keys.add(key);
            this.count.incrementAndGet();
        }

    }

    public void complete(String key) {
        if(this.keys.remove(key) && this.count.decrementAndGet() == 0 && this.callback != null) {
            this.callback.onImageLoad();
        }

    }

    public void release(String key) {
    }
}
