package com.taobao.message.container.dynamic;

import io.reactivex.Observable;

/**
 * Finds classes by their registered name and makes instances of them, possibly later.
 */
public interface IAsyncFactory<T> {

    Observable<Class<? extends T>> loadClassAsync(String name);

    Observable<T> loadTargetAsync(String name);
}
