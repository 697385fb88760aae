/*
 * Contract for resolving an instance of a requested service class from a caller-supplied context.
 */
package com.taobao.tixel.inject;

public interface ObjectLocator< C > {
    < T > T locate(C context,Class<T> service);
}
