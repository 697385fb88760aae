package com.alibaba.sharkupload.core.threadpool;

/**
 * Runs the upload units; given by the host.
 */
public interface IThreadPool {
    void execute(Runnable runnable);
}
