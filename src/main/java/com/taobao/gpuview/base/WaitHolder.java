/*
 * Holds a value that may arrive later. Observers added while no value is set are queued, and
 * setValue runs them first-in first-out. Observers added after a non-null value is set are called
 * at once.
 */
package com.taobao.gpuview.base;

import com.taobao.gpuview.base.operate.IObserver;

import java.util.LinkedList;

public final class WaitHolder<T> {
    private final LinkedList<IObserver<T>> observers;
    private T value;

    public WaitHolder() {
        observers = new LinkedList<>();
    }

    public final synchronized void setValue(T value) {
        this.value = value;
        while (!observers.isEmpty()) {
            observers.removeFirst().observe(value);
        }
    }

    public final synchronized void addObserver(IObserver<T> observer) {
        if (value != null) {
            observer.observe(value);
        } else {
            observers.addLast(observer);
        }
    }
}
