/*
 * A ThreadPoolExecutor that only accepts SubmitTask instances and reports each task's lifecycle to
 * one IExecuteCallBack. Both newTaskFor overrides return the submitted object itself, so submit
 * hands that SubmitTask to execute, which forwards it to the callback. The worker thread then
 * calls before ahead of running the task and, in afterExecute, post, cancel or exception depending
 * on the task's outcome.
 */
package com.taobao.android.qthread.base.pool;

import com.taobao.android.qthread.TaskLogger;
import com.taobao.android.qthread.base.ThreadPoolError;
import com.taobao.android.qthread.debug.Debug;
import com.taobao.android.qthread.task.SubmitTask;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * describe : 基本线程池封装类
 * <p> 在任务执行前后、取消及异常时回调 {@link IExecuteCallBack}
 */

class PoolExecutor extends ThreadPoolExecutor {
    private IExecuteCallBack callBack;

    public PoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime,
                        TimeUnit unit, BlockingQueue<Runnable> workQueue,
                        ThreadFactory threadFactory, RejectedExecutionHandler handler, IExecuteCallBack callBack) {

        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, handler);
        this.callBack = callBack;
        Debug.recordObjStart(PoolExecutor.class.getSimpleName());
    }

    /**
     * The returned Future is the same SubmitTask object, because newTaskFor returns its argument
     * unchanged.
     */
    public Future<?> submitTask(SubmitTask<?> runnable) {
        return super.submit(runnable);
    }


    @Override
    protected void afterExecute(Runnable r, Throwable t) {
        super.afterExecute(r, t);
        handleAfterExecute(r, t);
    }


    /**
     * 任务执行前通知回调
     *
     * @param t the thread that will run task {@code r}
     * @param r the task that will be executed
     */
    @Override
    protected void beforeExecute(Thread t, Runnable r) {
        super.beforeExecute(t, r);
        // Any Runnable reaching the pool must be a SubmitTask, or this cast throws
        // ClassCastException on the worker thread.
        SubmitTask task = (SubmitTask) r;
        if (task == null) {
            TaskLogger.debug("TaskPoolExecutor", "beforeExecute  task is null");
            return;
        }
        callBack.before(task);
    }

    @Override
    public void execute(Runnable command) {
        super.execute(command);
        // Runs after the task is queued or handed to a thread, so the task may already have
        // started when the callback fires. If the rejection handler throws, this line is never
        // reached.
        SubmitTask task = (SubmitTask) command;
        callBack.execute(task);
    }

    /**
     * 提交的任务本身就是 {@link SubmitTask}，直接返回
     *
     * @param callable the callable task being wrapped
     */
    @Override
    protected <T> RunnableFuture<T> newTaskFor(Callable<T> callable) {
        // A Callable that is not a SubmitTask fails here with ClassCastException.
        return (SubmitTask<T>) callable;
    }

    /**
     * 任务执行结束后，根据结果回调完成、取消或异常
     *
     * @param r the runnable that has completed
     * @param t the exception that caused termination, or null if
     *          execution completed normally
     */
    private void handleAfterExecute(Runnable r, Throwable t) {
        // A non-null t skips reporting entirely. For a task that records its own outcome, that
        // outcome is read back through get below.
        if (t == null
                && r instanceof SubmitTask<?>) {
            SubmitTask task = (SubmitTask) r;
            try {
                // For example, a task whose body throws IllegalStateException("bad") makes get
                // throw ExecutionException; t becomes that cause, and exception receives code 1
                // with message bad.
                task.get();
                callBack.post(task);
            } catch (CancellationException ce) {
                TaskLogger.debug("TaskPoolExecutor", ce.getMessage());
                callBack.cancel(task);
                return;
            } catch (ExecutionException ee) {
                t = ee.getCause();
            } catch (InterruptedException ie) {
                // An interrupt leaves t null, so no callback fires for that task.
                Thread.currentThread().interrupt(); // ignore/reset
            } catch (Throwable throwable) {
                TaskLogger.debug("TaskPoolExecutor", throwable.getMessage());
            }
            if (t != null) {
                callBack.exception(task, ThreadPoolError.obtain(1, t.getMessage()));
                TaskLogger.errorWithCause("TaskPoolExecutor", "task   " + task.getTask().getName() + " afterExecute  ex: ", t);
            }
        }

    }

    @Override
    protected <T> RunnableFuture<T> newTaskFor(Runnable runnable, T value) {
        // The same rule applies to Runnables; value is ignored because the task supplies its own
        // result.
        return (SubmitTask<T>) runnable;
    }

    interface IExecuteCallBack {

        void before(SubmitTask task);

        void post(SubmitTask task);

        void cancel(SubmitTask task);

        void exception(SubmitTask task, ThreadPoolError object);

        void execute(SubmitTask task);

    }
}
