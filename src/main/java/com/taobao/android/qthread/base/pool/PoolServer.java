/*
 * Owns a PoolExecutor and turns its lifecycle callbacks into calls on a caller-supplied CallBack.
 * postTask submits a SubmitTask, and the executor's ExecuteCallBackAdapter routes before, post,
 * cancel and exception to the private notify methods. Each notify method logs the current queue,
 * wraps the callback in a trace section and forwards it. The size getters and setters delegate to
 * the executor, and the setters also report the new pool shape to Debug.
 */
package com.taobao.android.qthread.base.pool;

import com.taobao.android.qthread.TaskLogger;
import com.taobao.android.qthread.base.ThreadPoolError;
import com.taobao.android.qthread.debug.Debug;
import com.taobao.android.qthread.task.SubmitTask;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * describe : 对线程池执行的更高一层的状态维护
 */

public class PoolServer {

    protected PoolExecutor executor;

    public int getMaxPoolSize() {
        return executor.getMaximumPoolSize();
    }

    /**
     * A static nested class that holds the server explicitly; it only forwards to the server's
     * private notify methods and ignores execute.
     */
    private static class ExecuteCallBackAdapter implements PoolExecutor.IExecuteCallBack {

        private PoolServer server;

        ExecuteCallBackAdapter(PoolServer server) {
            this.server = server;
        }

        /**
         * 执行前调用线程
         *
         * @param task 当前要执行的任务
         */
        @Override
        public void before(SubmitTask task) {
            // Called on the worker thread just before the task runs, through
            // ThreadPoolExecutor.beforeExecute.
            server.notifyBeforeExecute(task);
        }

        /**
         * 执行结束后调用线程
         *
         * @param task 执行结束的任务
         */
        @Override
        public void post(SubmitTask task) {
            // Reached only when the task's get returned normally in afterExecute.
            server.notifyDone(task);
        }

        /**
         * 取消回调
         *
         * @param task 被取消的任务
         */
        @Override
        public void cancel(SubmitTask task) {
            server.notifyCanceled(task);
        }

        /**
         * 发生异常回调
         *
         * @param task 发生异常的任务
         */
        @Override
        public void exception(SubmitTask task, ThreadPoolError error) {
            // error comes from ThreadPoolError.obtain with code 1 and the cause's message.
            server.notifyException(task, error);
        }

        /**
         * 任务被放入线程池
         *
         * @param task 放入线程池的任务
         */
        @Override
        public void execute(SubmitTask task) {
            //act as empty call back
        }


    }

    private String name;

    public String getName() {
        return name;
    }

    /**
     * 获取当前线程池缓冲队列长度
     *
     * @return 当前线程池缓冲队列长度
     */
    public int getQueueSize() {
        // Counts only tasks waiting in the work queue, not those already running on threads.
        return executor.getQueue().size();
    }


    /**
     * @return 当前线程池已完成的任务数
     */
    public long getCompletedTaskCount() {
        return executor.getCompletedTaskCount();
    }


    private CallBack callBack;

    public int getCorePoolSize() {
        return executor.getCorePoolSize();
    }

    public void setMaxPoolSize(int pOtherNum) {
        // ThreadPoolExecutor throws IllegalArgumentException if the new maximum is not positive or
        // is below the core size, and in that case nothing is recorded.
        executor.setMaximumPoolSize(pOtherNum);
        Debug.recordPoolInfo(getName(), getCorePoolSize(), getMaxPoolSize(), getActiveCount(), getCompletedTaskCount());
    }

    public int getActiveCount() {
        return executor.getActiveCount();
    }

    public void setCorePoolSize(int defultSize) {
        // Negative sizes throw IllegalArgumentException. A smaller value makes the extra threads
        // end when they next become idle.
        executor.setCorePoolSize(defultSize);
        Debug.recordPoolInfo(getName(), getCorePoolSize(), getMaxPoolSize(), getActiveCount(), getCompletedTaskCount());
    }

    public interface CallBack {
        void onException(SubmitTask pSubmitTask, ThreadPoolError pObj);

        void onDone(SubmitTask pSubmitTask);

        void onCanceled(SubmitTask pSubmitTask);

        void beforeExecute(SubmitTask pSubmitTask);
    }

    public PoolServer(String name,
                      int corePoolSize,
                      int maxPoolSize,
                      long keepAliveTime,
                      TimeUnit unit,
                      BlockingQueue<Runnable> workQueue,
                      ThreadFactory threadFactory,
                      RejectedExecutionHandler handler, CallBack callBack) {
        this.callBack = callBack;
        this.name = name;
        // The adapter receives this before the constructor finishes; callbacks only come from
        // posted tasks, by which time callBack and name are set.
        executor = new PoolExecutor(corePoolSize, maxPoolSize, keepAliveTime, unit
                , workQueue, threadFactory, handler, new ExecuteCallBackAdapter(this)
        );
        Debug.recordObjStart(PoolServer.class.getSimpleName());

        // Active and completed counts start at 0 for a new pool.
        Debug.recordPoolInfo(name, corePoolSize, maxPoolSize, 0, 0L);
    }


    private void notifyBeforeExecute(SubmitTask pSubmitTask) {
        // The queue's contents are concatenated into the debug message on every callback.
        TaskLogger.debug("PoolServer", "PoolServer -- beforeExecute " + executor.getQueue());
        Debug.traceBegin("PoolServer-- beforeExecute");
        callBack.beforeExecute(pSubmitTask);
        Debug.traceEnd();
    }


    private void notifyDone(SubmitTask pSubmitTask) {
        TaskLogger.debug("PoolServer", "PoolServer -- onDone " + executor.getQueue());
        Debug.traceBegin("PoolServer-- onDone");
        callBack.onDone(pSubmitTask);
        Debug.traceEnd();

    }

    private void notifyCanceled(SubmitTask pSubmitTask) {
        TaskLogger.debug("PoolServer", "PoolServer -- onCanceled " + executor.getQueue());
        Debug.traceBegin("PoolServer-- onCanceled");
        callBack.onCanceled(pSubmitTask);
        Debug.traceEnd();
    }


    private void notifyException(SubmitTask pSubmitTask, ThreadPoolError pErrorObj) {
        TaskLogger.debug("PoolServer", "PoolServer -- onException " + executor.getQueue());
        Debug.traceBegin("PoolServer-- onException");
        callBack.onException(pSubmitTask, pErrorObj);
        Debug.traceEnd();

    }

    public Future<?> postTask(SubmitTask submitTask) {
        TaskLogger.debug("PoolServer", "PoolServer -- postTask  " + name + "  " + submitTask);
        // The returned Future is the submitted task itself. A rejected submission goes to the
        // RejectedExecutionHandler given to the constructor.
        return executor.submitTask(submitTask);
    }

}
