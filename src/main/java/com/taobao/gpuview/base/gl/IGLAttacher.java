/*
 * Attach and detach operations for GLAttachable objects, in list, typed-varargs and plain-varargs
 * forms. The post variants queue the work instead of running it now, and the observer variants
 * report SUCCESS or FAILURE.
 */
package com.taobao.gpuview.base.gl;

import com.taobao.gpuview.base.operate.IResultObserver;

import java.util.List;

public interface IGLAttacher {

    <T extends GLAttachable> boolean attachToGL(List<T> glObjects);

    <T extends GLAttachable> void detachFromGL(List<T> glObjects);

    <T extends GLAttachable> void postAttachToGL(IResultObserver<List<T>> observer, List<T> glObjects);
    <T extends GLAttachable> void postAttachToGL(IResultObserver<T[]> observer, T... glObjects);

    <T extends GLAttachable> void postDetachFromGL(List<T> glObjects);
    <T extends GLAttachable> void postDetachFromGL(T... glObjects);

    void detachFromGL(GLAttachable... objects);
    void postAttachToGL(GLAttachable... objects);
    boolean attachToGL(GLAttachable... objects);
}
