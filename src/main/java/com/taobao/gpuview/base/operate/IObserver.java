/*
 * Callback that receives a single value of type T.
 */
package com.taobao.gpuview.base.operate;

public interface IObserver<T> {

    void observe(T t);
}
