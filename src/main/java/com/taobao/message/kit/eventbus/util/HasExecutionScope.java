package com.taobao.message.kit.eventbus.util;

/** Event that carries an execution scope. */
public interface HasExecutionScope {
    /**
     * Scope object attached to the event; its meaning is set by the caller.
     */
    Object getExecutionScope();
    void setExecutionScope(Object scope);
}
