/*
 * A function from one T to an R; flatMap and onErrorResumeNext use it to map items and errors to
 * Observables.
 */
package com.taobao.message.kit.chain.core.functions;

public interface Func1<T, R> {

    R call(T t);
}
