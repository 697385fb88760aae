/*
 * Adapts the upload library's thread-pool interface to the message kit's shared pool: each
 * submitted Runnable is wrapped in a BaseRunnable and run through doAsyncRun.
 */
package com.alibaba.mobileim.upload.im.threadpool;

import com.alibaba.sharkupload.core.threadpool.IThreadPool;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.ThreadPoolManager;

public class IMThreadPool implements IThreadPool {
    @Override
    public void execute(final Runnable runnable) {
        ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
            @Override
            public void execute() {
                runnable.run();
            }
        });
    }
}
