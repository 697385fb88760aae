/*
 * Two bind overloads: one takes a property name, and the other emits InjectResult values.
 */
package com.taobao.message.container.annotation.model;

import io.reactivex.Observable;

public interface TargetBinder<T> {
    void bind(T target,String propName);

    Observable<InjectResult> bind(T target, Object param);
}
