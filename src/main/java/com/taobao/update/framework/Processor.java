/*
 * Contract for one step that reads and updates a shared task context.
 */
package com.taobao.update.framework;

public interface Processor<T extends TaskContext> {

    public void execute(T context);
}
