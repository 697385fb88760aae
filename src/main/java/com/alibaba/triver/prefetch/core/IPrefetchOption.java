/*
 * Generic option that exposes a prefetch key of type T.
 */
package com.alibaba.triver.prefetch.core;

public interface IPrefetchOption<T> {
    T getPrefetchKey();
}
