/*
 * Contract for an observable value: a typed setter and a type-tagged setter, a getter, observer
 * registration and clearing, a tag, a double-binding flag and manual change notification.
 */
package com.taobao.message.zhouyi.databinding;

import com.taobao.message.zhouyi.databinding.observable.Observer;

/**
 * IObserableField
 *
 */
public interface IObserableField<T> {
    void set(T value);

    void set(Object value, String type);

    T get();

    boolean isDoubbleBinding();

    void addObserver(Observer observer);

    void deleteObservers();

    String getTag();

    void notifyDataChange();


}
