/*
 * Adapts the upload library's thread pool interface to the app's ThreadPoolManager: execute wraps
 * each Runnable in a BaseRunnable whose execute calls run, then hands it to doAsyncRun.
 */
package com.taobao.message.chat.component.expression.oldwangxin.upload.threadpool;

import com.alibaba.sharkupload.core.threadpool.IThreadPool;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.ThreadPoolManager;

/**
 *
 * @Description: 线程池扩展
 */

public class IMThreadPool implements IThreadPool {

    public IMThreadPool() {

    }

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
