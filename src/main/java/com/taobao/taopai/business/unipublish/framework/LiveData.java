/*
 * Holds one value and tells registered observers about each change on the Android main thread.
 * setValue and getValue share the object lock, and each setValue posts one Runnable that passes
 * the value to every observer.
 */
package com.taobao.taopai.business.unipublish.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LiveData<T> {

    private T                   value;
    private List<Observer<T>>   observers = new ArrayList<>();
    private Handler             handler   = new Handler(Looper.getMainLooper());

    public synchronized void setValue(T value) {
        this.value = value;

        // The value is captured per call, so each posted notification delivers the value set by
        // that call, even if setValue runs again before it executes.
        final T newValue = value;
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                for (Observer<T> ob : observers) {
                    ob.onChanged(newValue);
                }
            }
        });
    }

    public synchronized T getValue() {
        return this.value;
    }

    public synchronized void addObserver(Observer<T> observer) {
        if (this.observers.contains(observer)) {
            return;
        }
        this.observers.add(observer);
    }
}
