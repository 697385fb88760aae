/*
 * Runs Runnable and Callable work on two pools of four threads held by one static instance: a
 * low-priority pool for background work and a high-priority pool for "now" work. The static
 * helpers route through runTaskInBackground/runTaskNow to addTask, which picks the pool by the
 * urgent flag. Runnables are wrapped in TaskWrap and executed; Callables are submitted and their
 * Future returned. The running flag gates all submissions: destory shuts both pools down and
 * clears it, after which tasks are dropped and Callables get a null Future, until resume builds
 * fresh pools.
 */
package com.taobao.message.zhouyi.mvvm.thread;

import com.taobao.message.zhouyi.util.AppUtil;
import com.taobao.message.zhouyi.util.ToastUtil;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class AliThreadPool {
    private static final int MAIN_CORE_POOL_SIZE = 4;
    private static final int MAIN_MAX_POOL_SIZE = 4;
    /**
     * Queue capacity is effectively unbounded, so with core and max both at four the pool never
     * grows past four threads and extra tasks wait in the queue instead of being turned away for
     * lack of room.
     */
    private int MAIN_QUEUE_POOL_SIZE = Integer.MAX_VALUE;
    private static final int HIGH_CORE_POOL_SIZE = 4;
    private static final int HIGH_MAXPOOLSIZE = 4;
    private int HIGHT_PRIORITY_QUEUE_POOL_SIZE = Integer.MAX_VALUE;
    private static final ThreadFactory mainPriorityThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            // Threads from this factory get Java MIN_PRIORITY here and also drop to Android
            // background priority once they start (see LowPriorityThread).
            LowPriorityThread thread = new LowPriorityThread(r, "LowPriorityAsyncTask #" + mCount.getAndIncrement());
            thread.setPriority(Thread.MIN_PRIORITY);
            return thread;
        }
    };

    private static final ThreadFactory hightPriorityThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "HighPriorityAsyncTask #" + mCount.getAndIncrement());
        }
    };

    /**
     * Static fields initialize in textual order, so the two factories above are already set when
     * this constructor runs init; placed above them, ThreadPoolExecutor would get a null factory
     * and throw NullPointerException.
     */
    private static AliThreadPool instance = new AliThreadPool();
    private static AtomicInteger taskCount = new AtomicInteger(0);
    private static final String TAG = "AliThreadPool";
    public static AliThreadPool instance() {
        return instance;
    }

    private AliThreadPool() {
        this(MAIN_CORE_POOL_SIZE, MAIN_MAX_POOL_SIZE,
                HIGH_CORE_POOL_SIZE, HIGH_MAXPOOLSIZE);
    }

    private AliThreadPool(int mainCoreSize, int mainMaxSize, int highPriorityCoreSize, int highPriorityMaxSize) {
        init(mainCoreSize, mainMaxSize, highPriorityCoreSize, highPriorityMaxSize);
    }

    /**
     * Set true by init and false by destory; while false, both addTask overloads return before
     * touching the pools.
     */
    private boolean running;
    private ThreadPoolExecutor mainThreadpool;
    private ThreadPoolExecutor highPriorityThreadpool;

    public static void runInBackground(Runnable task) {
        instance().runTaskInBackground(task);
    }

    public static <T> Future<T> runInBackground(Callable<T> task) {
        return instance().runTaskInBackground(task);
    }

    public static void runNow(Runnable task) {
        long begin = System.currentTimeMillis();
        instance().runTaskNow(task);
        long time = System.currentTimeMillis() - begin;
        String timeStr = "time run now" + time;
    }

    public static <T> Future<T> runNow(Callable<T> task) {
        return instance().runTaskNow(task);
    }

    /**
     * Returns null when stopped or when the task is null, otherwise the Future from the chosen
     * pool, the high-priority one when urgent is true.
     */
    private <T> Future<T> addTask(Callable<T> task, boolean urgent) {
        if (!running) {
            return null;
        }

        if (AppUtil.isDebug()) {
            new StringBuilder().append("addTask! an ").append(urgent ? "high" : "low").append(" priority task enter!").toString();
        }
        if (task == null) {
            return null;
        }

        return submitTask(urgent ? highPriorityThreadpool : mainThreadpool, task, urgent);
    }

    private void addTask(Runnable realTask, boolean urgest) {
        if (!running) {
            return;
        }

        if (AppUtil.isDebug()) {
            String taskString = new StringBuilder().append("addTask! an ").append(urgest ? "high" : "low").append(" priority task enter!").toString();
        }
        if (realTask == null) {
            return;
        }

        excuteTask(urgest ? highPriorityThreadpool : mainThreadpool, realTask, urgest);
    }

    private void excuteTask(ThreadPoolExecutor pool, Runnable realTask, boolean urgest) {
        if (AppUtil.isDebug()) {
            taskCount.incrementAndGet();
        }
        long begin = System.currentTimeMillis();
        // Only for urgent work when the active count equals the core size: an empty task is
        // executed and then removed again before the real task is handed over; remove succeeds
        // only while the empty task still sits in the queue.
        if (pool.getActiveCount() == pool.getCorePoolSize() && urgest) {
            EmptyTask empty = new EmptyTask();
            pool.execute(empty);
            pool.remove(empty);
        }
        long time = System.currentTimeMillis() - begin;
        String timeStr = "time run now excuteTask" + time;
        begin = System.currentTimeMillis();
        // An existing TaskWrap is passed on as is; anything else is wrapped so its exceptions go
        // through TaskWrap.run.
        if (realTask instanceof TaskWrap) {
            pool.execute(realTask);
            time = System.currentTimeMillis() - begin;
            timeStr = "time run now excuteTask if" + time;
        } else {
            pool.execute(new TaskWrap(realTask));
            time = System.currentTimeMillis() - begin;
            timeStr = "time run now excuteTask else" + time + ", ActiveCount = " + pool.getActiveCount() + ", TaskCount = " + pool.getTaskCount() + ", PoolSize = " + pool.getPoolSize();
        }

        if (AppUtil.isDebug()) {
            new StringBuilder().append("executeTask! an ").append(urgest ? "high" : "low").append(" priority task running!").toString();
        }
    }

    private void init(int mainCoreSize, int mainMaxSize, int highPriorityCoreSize, int highPriorityMaxSize) {
        // Idle threads above core would be kept for 20 seconds, but core equals max and core
        // timeout is not enabled, so the four threads stay once created.
        mainThreadpool = new ThreadPoolExecutor(mainCoreSize, mainMaxSize,
                20L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(MAIN_QUEUE_POOL_SIZE),
                mainPriorityThreadFactory, new AbortPolicy(false));
        highPriorityThreadpool = new ThreadPoolExecutor(highPriorityCoreSize, highPriorityMaxSize,
                20L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(HIGHT_PRIORITY_QUEUE_POOL_SIZE),
                hightPriorityThreadFactory, new AbortPolicy(true));
        running = true;

        if (AppUtil.isDebug()) {
            String createStr = "create instance:" + this.toString();
        }
    }

    private <T> Future<T> submitTask(ThreadPoolExecutor pool, Callable<T> realTask, boolean urgest) {
        if (AppUtil.isDebug()) {
            taskCount.incrementAndGet();
        }
        if (pool.getActiveCount() == pool.getCorePoolSize() && urgest) {
            EmptyTask empty = new EmptyTask();
            pool.execute(empty);
            pool.remove(empty);
        }
        if (AppUtil.isDebug()) {
            new StringBuilder().append("executeTask! an ").append(urgest ? "high" : "low").append(" priority task running!").toString();
        }

        // Callables are not wrapped: an exception from the task is kept in the returned Future and
        // thrown from get inside an ExecutionException.
        return pool.submit(realTask);
    }

    /**
     * running is cleared before the pools are nulled, so later addTask calls return before
     * reaching the null fields; shutdownNow interrupts running tasks and discards queued ones.
     */
    public void destory() {
        AppUtil.isDebug();
        running = false;
        highPriorityThreadpool.shutdownNow();
        mainThreadpool.shutdownNow();
        highPriorityThreadpool = null;
        mainThreadpool = null;
    }

    /**
     * Builds new pools at the default sizes and sets running back to true.
     */
    public void resume() {
        AppUtil.isDebug();
        init(MAIN_CORE_POOL_SIZE, MAIN_MAX_POOL_SIZE,
                HIGH_CORE_POOL_SIZE, HIGH_MAXPOOLSIZE);
    }

    public void runTaskInBackground(Runnable task) {
        addTask(task, false);
    }

    public void runTaskNow(Runnable task) {
        addTask(task, true);
    }

    public <T> Future<T> runTaskInBackground(Callable<T> task) {
        return addTask(task, false);
    }


    public <T> Future<T> runTaskNow(Callable<T> task) {
        return addTask(task, true);
    }

    /**
     * taskId copies taskCount when wrapped, and taskCount only grows while AppUtil.isDebug() is
     * true, so otherwise every id is 0.
     */
    private static class TaskWrap implements Runnable {
        private int taskId;
        private Runnable realTask;
        public int rejectCount;

        private TaskWrap(Runnable realTask) {
            this.taskId = taskCount.get();
            this.realTask = realTask;
        }

        @Override
        public void run() {
            if (AppUtil.isDebug()) {
                String startStr = "run start!id=task" + taskId;
            }
            // An Exception from the task is swallowed unless AppUtil.isDebug() is true, when a
            // toast is shown and it is rethrown as a RuntimeException on the pool thread; Errors
            // are not caught.
            try {
                realTask.run();
            } catch (Exception e) {
                if (AppUtil.isDebug()) {
                    ToastUtil.showToast("AliThreadPool TaskWrap catch exception");
                    throw new RuntimeException(e);
                }
            }
            if (AppUtil.isDebug()) {
                String finishStr = "run finish!id=task" + taskId;
            }
        }
    }

    /**
     * Rejected tasks are dropped with no exception, unlike the JDK AbortPolicy, which throws
     * RejectedExecutionException.
     */
    private static class AbortPolicy implements RejectedExecutionHandler {
        private boolean retry;

        public AbortPolicy(boolean retry) {
            this.retry = retry;
        }

        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
        }
    }

    class EmptyTask implements Runnable {
        @Override
        public void run() {
        }
    }

    private static class LowPriorityThread extends Thread {
        private LowPriorityThread(Runnable runnable, String name) {
            super(runnable, name);
        }

        @Override
        public void run() {
            // Process.setThreadPriority(int) applies to the calling thread, so it is called from
            // inside the new thread before the pool's worker loop runs.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            super.run();
        }
    }
}
