/*
 * A function with no argument that returns an R; it is the no-input counterpart of Func1.
 */
package com.taobao.message.kit.chain.core.functions;

public interface Func0<R> {

    R call();
}
