/*
 * Runs background work on one shared thread pool whose queue hands out tasks by a numeric
 * priority, smaller values first, and can report each task's wall and CPU time to a listener.
 * Callers submit through execute, executeTagged or executeDelayed. Plain runnables are wrapped in
 * PriorityTask so the comparator can order them, and delayed tasks wait on a handler thread before
 * they enter the pool. Before each task the pool names the worker thread after it and, for tagged
 * tasks, sets a traffic stats tag that is cleared afterwards. PriorityTask.run goes through
 * runMonitored, which also lowers the worker's thread priority.
 */
package com.taobao.android.task;

import android.annotation.TargetApi;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Debug;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.Comparator;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The central place to deal with threads and their scheduling
 */
public class Coordinator {

    /**
     * Started once when the class loads; no handler in this class is bound to its looper.
     */
    private static HandlerThread monitorThread = new HandlerThread("ski");
    static {
        monitorThread.start();
    }

    /**
     * The 100 is only the initial capacity: PriorityBlockingQueue grows without bound, and its
     * head is the element the comparator ranks smallest.
     */
    protected final static BlockingQueue<Runnable> taskQueue = new PriorityBlockingQueue<Runnable>(100, new PriorityComparator());

    /**
     * Assigned outside this class; while it is null, runMonitored skips all timing and task-name
     * lookup.
     */
    static ThreadInfoListener listener;
    @Deprecated
    public static void executeTagged(TaggedRunnable task) {
        executeTagged(task, Priority.DEFAULT);
    }
    /**
     * Lets a runnable supply its own queue ordering, where smaller values are taken from the queue
     * first.
     */
    public static interface PriorityQueue {
        int getQueuePriority();
    }
    static class PriorityTask implements Runnable, PriorityQueue {
        final Runnable task;
        /**
         * The default of 30 matches the priority used by execute(Runnable).
         */
        int priority = 30;

        public PriorityTask(Runnable task) {
            this.task = task;
        }
        @Override
        public int getQueuePriority() {
            // A wrapped runnable that reports its own priority overrides the wrapper's field,
            // which is why executeDelayed sets TaggedRunnable.priority rather than this one.
            if (task instanceof PriorityQueue) {
                return ((PriorityQueue) task).getQueuePriority();
            } else {
                return priority;
            }
        }

        @Override
        public void run() {
            runMonitored(task);
        }
    }
    protected static Field outerField;
    /**
     * Runs r on the calling thread, adjusting the thread priority first and, when a listener is
     * set, reporting how long it took and a readable name for the work it ran.
     */
    protected static void runMonitored(Runnable r) {
        long t1 = 0;
        long t0 = 0;
        // Timing starts only when a listener is present; otherwise t0 and t1 stay 0 and are never
        // read.
        if (listener != null) {
            t0 = System.currentTimeMillis();
            t1 = Debug.threadCpuTimeNanos();
        }
        int tid = android.os.Process.myTid();
        // The priority is changed only off the main looper, so work run on the main thread keeps
        // its priority. Tagged tasks use their own threadPriority, and all others get background
        // priority.
        if (Looper.getMainLooper()!=Looper.myLooper()) {
            int priority = android.os.Process.THREAD_PRIORITY_BACKGROUND;
            if (r instanceof TaggedRunnable) priority = ((TaggedRunnable)r).threadPriority;
            try {
                android.os.Process.setThreadPriority(priority);
            } catch (Throwable e) {
                // failing to adjust the thread priority is not fatal
            }
        }
        String taskClassName = "";
        try {
            r.run();
        } catch (Throwable t) {
            taskClassName = "Throwable in "+r;
            // The failure is rethrown so the pool still sees it, while the finally block still
            // reports timing.
            throw t;
        } finally {
            // report timing once, whether the task completed or threw
            if (listener != null) {
                // The CPU time difference is in nanoseconds and is reduced to whole milliseconds
                // by integer division; for example, 2,500,000 ns gives 2.
                long cpuTime = (Debug.threadCpuTimeNanos() - t1) / 1000000L;
                long wallTime = System.currentTimeMillis() - t0;
                if (listener != null) {
                    int priority = 30;
                    if (r instanceof PriorityQueue) {
                        priority = ((PriorityQueue) r).getQueuePriority();
                    }
                    if (r instanceof PriorityTask) {
                        Runnable child = ((PriorityTask) r).task;
                        if (child instanceof TaggedRunnable)
                            taskClassName = ((TaggedRunnable) child).toString();
                        else {
                            taskClassName = child.getClass().getName();
                            // Runnables declared inside AsyncTask have class names containing
                            // "AsyncTask$". Their this$0 field holds the enclosing instance, whose
                            // class name is reported instead. Any reflection failure leaves the
                            // inner class name in place.
                            if (taskClassName != null && taskClassName.contains("AsyncTask$")) {
                                try {
                                    // The Field is looked up once and cached in the shared
                                    // outerField, and both branches reuse it.
                                    if (outerField == null) {
                                        outerField = ((PriorityTask) r).task.getClass().getDeclaredField("this$0");
                                        outerField.setAccessible(true);
                                    }
                                    taskClassName = outerField.get(((PriorityTask) r).task).getClass().getName();
                                } catch (Exception e) {
                                }
                            }
                        }
                    } else {
                        taskClassName = r.getClass().getName();
                        if (taskClassName != null && taskClassName.contains("AsyncTask$")) {
                            try {
                                if (outerField == null) {
                                    outerField = r.getClass().getDeclaredField("this$0");
                                    outerField.setAccessible(true);
                                }
                                taskClassName = outerField.get(r).getClass().getName();
                             } catch (Exception e) {
                             }
                        }
                    }

                    // The "who" argument is always r's own class, so for wrapped work it names
                    // PriorityTask, while taskClassName names the inner task.
                    listener.threadInfo(tid, taskClassName, t0, wallTime, cpuTime, r.getClass().getName(), priority , executor);
                }
            }
        }
    }
    /**
     * Orders by getQueuePriority ascending: with priorities 10 and 30, compare returns -1, so the
     * 10 task is taken first. A pair in which either element is not a PriorityTask compares as
     * equal.
     */
    static class PriorityComparator<T> implements Comparator<T> {
        @Override
        public int compare(T lhs, T rhs) {
            if (lhs instanceof PriorityTask && rhs instanceof PriorityTask) {
                PriorityTask lh = (PriorityTask) lhs;
                PriorityTask rh = (PriorityTask) rhs;
                if (lh.getQueuePriority() > rh.getQueuePriority()) return 1;
                if (lh.getQueuePriority() < rh.getQueuePriority()) return -1;
            }
            return 0;
        }
    }
    /**
     * Wraps the task without setting the wrapper's priority, so its place in the queue comes from
     * the task's own priority field, which is 30 unless changed.
     */
    @Deprecated
    public static void executeTagged(final TaggedRunnable task, Priority priority) {
        final PriorityTask r = new PriorityTask(task);
        executor.execute(r);
    }

    @Deprecated
    public static void executeTagged(TaggedRunnable r, int delay) {
        // The delay is passed on as milliseconds, and the task gets a fixed priority of 10.
        executeDelayed(r, 10, delay);
    }
    public static void execute(Runnable r) {
        executor.executeWithPriority(r, 30);
    }
    public static void execute(Runnable r, int priority) {
        executor.executeWithPriority(r, priority);
    }
    @Deprecated
    public static void executeDelayed(final TaggedRunnable r, int priority, int delay) {
        final PriorityTask task = new PriorityTask(r);
        // Values below 1 are raised to 1, so 0 or -5 both become 1.
        if (priority < 1) priority = 1;
        r.priority = priority;
        // A delayed task waits on the worker handler thread and is queued only when the delay
        // ends, so its queue position is decided at that point.
        if (delay > 0)
            workerHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    executor.execute(task);
                }
            }, delay);
        else
            executor.execute(task);
    }

    /**
     * ThreadInfoListener receives thread information after each Runnable.
     */
    public static interface ThreadInfoListener {
        void threadInfo(int tid, String threadClass, long t0, long walltime, long cputime, String who, int priority, ThreadPoolExecutor executor);
    }

    public static class CoordThreadPoolExecutor extends ThreadPoolExecutor {

        public CoordThreadPoolExecutor(int corePoolSize, int maximumPoolSize,
                long keepAliveTime, TimeUnit unit,
                BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory,
                RejectedExecutionHandler handler) {
            super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, handler);
        }
        public void executeWithPriority(Runnable r, int priority) {
            // A task that is already wrapped is submitted unchanged, and the priority argument is
            // not applied to it.
            if (r instanceof PriorityTask) {
                super.execute(r);
                return;
            }
            PriorityTask task = new PriorityTask(r);
            if (priority < 1) priority = 1;
            task.priority = priority;
            super.execute(task);
        }
        @Override
        @TargetApi(11)
        protected void afterExecute(Runnable r, Throwable t) {
            super.afterExecute(r, t);

            if (r instanceof PriorityTask) {
                Runnable task = ((PriorityTask)r).task;
                // This clears the tag set in beforeExecute under the same API 14 check, so the
                // next task on this thread does not inherit it.
                if (task instanceof TaggedRunnable && Build.VERSION.SDK_INT >= 14)
                TrafficStats.clearThreadStatsTag();
            }
        }

        @Override
        protected void beforeExecute(Thread t, Runnable r) {
            super.beforeExecute(t, r);
            if (r instanceof PriorityTask) {
                PriorityTask rr = (PriorityTask) r;
                Runnable task = rr.task;
                if (task instanceof TaggedRunnable) {
                    TaggedRunnable tr = (TaggedRunnable) task;
                    // Worker threads are renamed for each task, so a thread's name shows the last
                    // task it started.
                    t.setName(tr.toString());
                    if (Build.VERSION.SDK_INT >= 14) TrafficStats.setThreadStatsTag(tr.statsTag);
                } else {
                    t.setName("" + rr.task);
                }
            } else {
                t.setName("" + r);
            }
        }

        @Override
        public void execute(Runnable r) {
            // Wrapping here makes every element of the queue a PriorityTask, which the comparator
            // needs in order to rank it.
            if (r instanceof PriorityTask)
                super.execute(r);
            else {
                super.execute(new PriorityTask(r));
            }
        }
    }

    public static class CoordinatorRejectHandler implements RejectedExecutionHandler {
        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            // The exception message lists every queued task: anonymous classes appear as their
            // enclosing instance followed by '~', and others as their toString followed by '>'.
            Object[] queuingApps = taskQueue.toArray();
            StringBuilder apps = new StringBuilder();
            apps.append('[');
            for (Object o : queuingApps) {
                if (o.getClass().isAnonymousClass()) {
                    apps.append(getOuterInstance(o)).append('~').append(' ');
                } else {
                    apps.append(o).append('>').append(' ');
                }
            }
            apps.append(']');
            throw new RejectedExecutionException("Task " + r.toString() +
                    " rejected from " + executor.toString()+" in "+apps);
        }
    }

    /**
     * Returns the enclosing instance read from the this$0 field. If the class has no such field or
     * it cannot be read, the stack trace is printed and o itself is returned.
     */
    protected static Object getOuterInstance(Object o) {
        try {
            Field field = o.getClass().getDeclaredField("this$0");
            field.setAccessible(true);
            return field.get(o);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return o;
    }

    /**
     * The pool has 8 core threads and at most 16, and idle threads exit after one minute. New
     * threads are named '#' plus the runnable's class name until beforeExecute renames them.
     */
    static final CoordThreadPoolExecutor executor = new CoordThreadPoolExecutor(8, 16, 1L, TimeUnit.MINUTES,
            taskQueue,new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "#" + r.getClass().getName());
        }
    }, new CoordinatorRejectHandler());
    static {
        // Core threads time out as well, so an idle pool can shrink to no threads at all.
        executor.allowCoreThreadTimeOut(true);
        SaturativeExecutor.install(executor);
    }

    public static ThreadPoolExecutor getExecutor() {
        return executor;
    }

    /**
     * Only executeDelayed posts to this handler, which moves tasks into the pool once their delay
     * has passed.
     */
    static final HandlerThread workerThread = new HandlerThread("SKI_Worker");
    static final Handler workerHandler;
    static {
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());
    }

    /**
     * Base class for tasks that carry a name, which is used for thread names and listener reports.
     * It also holds the stats tag read by beforeExecute, the queue priority read by the
     * comparator, and the thread priority read by runMonitored.
     */
    public abstract static class TaggedRunnable implements Runnable, PriorityQueue {
        final String tag;

        int statsTag = 0;
        int priority = 30;
        int threadPriority = android.os.Process.THREAD_PRIORITY_BACKGROUND;

        public TaggedRunnable(String tag) {
            this.tag = tag;
        }

        @Override
        public int getQueuePriority() {
            return priority;
        }

        @Override
        public String toString() {
            return tag != null ? tag : getClass().getName()+"@"+tag;
        }
    }
}
