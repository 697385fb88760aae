package com.taobao.android.qthread.base.opt;

/**
 * describe : 基本操作接口
 */

public interface IOpt {
    /**
     * 操作 对于同步操作则应该在释放锁前调用，对于异步操作，可以托管给异步线程操作
     *
     * @param msg 操作数据
     */
    void doOpt(OptMsgObj msg);

    /**
     * 所有需要异步操作的都要先发到postOpt
     */
    void postOpt(OptMsgObj msg);

    /**
     * Drops any pending asynchronous operations, which then never run.
     */
    void release();
}
