/*
 * Single-method hook that takes any number of objects and returns an object array.
 */
package com.taobao.message.annotation.intercept;

public interface IMethodInterceptor {
    Object[] intercept(Object... params);
}
