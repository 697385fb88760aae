/*
 * Converts one request result of type T into a value of type R.
 */
package com.daldafen.lite.core.net.netconfig.http;

/**
 * 将请求结果映射为另一种类型
 */
public interface FlatMap<T,R> {
    R flatMap(T resource);
}
