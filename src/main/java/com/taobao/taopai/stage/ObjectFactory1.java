/*
 * Generic one-argument factory that builds an R from an A.
 */
package com.taobao.taopai.stage;

public interface ObjectFactory1<A,R> {
    R create(A a);
}
