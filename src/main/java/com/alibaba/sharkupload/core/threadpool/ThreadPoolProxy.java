/*
 * Singleton that forwards every execute call to a pool installed from outside; setThreadPool must
 * be called first, or execute throws a NullPointerException.
 */
package com.alibaba.sharkupload.core.threadpool;

/**
 * 类描述：线程池代理类 将线程相关操作委托给外部设置的线程池
 *
 */

public class ThreadPoolProxy implements IThreadPool {

    private IThreadPool threadPool;
    private static ThreadPoolProxy instance = new ThreadPoolProxy();

    public static ThreadPoolProxy getInstance() {
        return instance;
    }

    private ThreadPoolProxy(){
    }

    @Override
    public void execute(Runnable runnable) {
        threadPool.execute(runnable);
    }

    public void setThreadPool(IThreadPool threadPool) {
        this.threadPool = threadPool;
    }


}
