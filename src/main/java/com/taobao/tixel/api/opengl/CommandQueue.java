/*
 * Deprecated abstract sink for Runnable commands, posted normally or at the front.
 */
package com.taobao.tixel.api.opengl;

@Deprecated
public abstract class CommandQueue {
    public abstract void post(Runnable command);
    public abstract void postAtFront(Runnable command);
}
