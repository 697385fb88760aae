/*
 * Fluent builder that fills a TaskManagerConfig field by field and constructs a TaskManager from
 * it; each setter returns the builder for chaining, and any field not set keeps the config's
 * default.
 */
package com.taobao.android.qthread.taskmanager;

import com.taobao.android.qthread.debug.Debug;

public final class TaskManagerBuilder {
    private TaskManagerConfig config;

    public TaskManagerBuilder() {
        Debug.recordObjStart(TaskManagerBuilder.class.getSimpleName());
        this.config = new TaskManagerConfig();
    }

    public TaskManagerBuilder setCoreSize(int core) {
        this.config.coreSize = core;
        return this;
    }

    public TaskManagerBuilder setThreadLimit(int threadLimit) {
        this.config.threadLimit = threadLimit;
        return this;
    }

    public TaskManagerBuilder setMaxSize(int max) {
        this.config.maxSize = max;
        return this;
    }

    public TaskManagerBuilder enableMinorPool() {
        this.config.minorEnabled = true;
        return this;
    }

    public TaskManagerBuilder setKeepAlive(long seconds) {
        this.config.keepAlive = seconds;
        return this;
    }

    /**
     * Only turns the flag off; TaskManager passes its inverse to the queue constructors and the
     * flag itself to TaskNotifier.
     */
    public TaskManagerBuilder disableSynchronizedQueues() {
        this.config.synchronizedQueues = false;
        return this;
    }

    public ITaskManager build() {
        return new TaskManager(this.config);
    }
}
