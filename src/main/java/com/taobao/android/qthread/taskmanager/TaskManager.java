/*
 * Schedules submitted tasks from a waiting queue onto a prime thread pool and, when enabled, a
 * fixed three-thread minor pool. doSubmitTask queues an Option, and tryPostTask drains the waiting
 * queue into each pool while that pool's queue stays short. Worker callbacks set the thread's nice
 * value and pass lifecycle events through a TaskNotifier, whose dispatch calls back into this
 * class. The task's status becomes 3 before it runs and 4, 5 or 6 when it is done, canceled or
 * failed. Every finish removes it from the running queue and timeout checker, releases it and
 * posts more work.
 */
package com.taobao.android.qthread.taskmanager;

import android.util.Pair;

import com.taobao.android.qthread.Option;
import com.taobao.android.qthread.TaskLogger;
import com.taobao.android.qthread.base.ThreadPoolError;
import com.taobao.android.qthread.base.WorkFactory;
import com.taobao.android.qthread.base.monitor.Monitor;
import com.taobao.android.qthread.base.pool.PoolServer;
import com.taobao.android.qthread.base.timeout.TimeOutChecker;
import com.taobao.android.qthread.debug.Debug;
import com.taobao.android.qthread.priority.Priority;
import com.taobao.android.qthread.queue.IRunningQueue;
import com.taobao.android.qthread.queue.IWaitingQueue;
import com.taobao.android.qthread.queue.RunningTaskQueue;
import com.taobao.android.qthread.queue.WaitingTaskQueue;
import com.taobao.android.qthread.task.ITask;
import com.taobao.android.qthread.task.SubmitTask;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

class TaskManager extends BaseTaskManager {
    private IWaitingQueue waitingQueue;
    private IRunningQueue runningQueue;

    private PoolServer primePool;
    private PoolServer minorPool;
    /**
     * Read by every pool callback through LocalPoolCallBackEnv each time a nice value is applied;
     * its default niceValue is out of range, so no value is forced until doChangeRunningFlag
     * copies one in.
     */
    private RunningFlag runningFlag = RunningFlag.create();
    private TimeOutChecker timeOutChecker;

    public TaskManager(TaskManagerConfig config) {
        super(config);
        this.timeOutChecker = new TimeOutChecker();
    }

    private void initMonitor(TaskManagerConfig config) {
        // Each pool gets a PoolMonitor registered with a Monitor built with an argument of 60;
        // this reads primePool and minorPool, so it must run after initPools.
        Monitor m = new Monitor(60L);
        m.add(new PoolMonitor(this.primePool, 60));
        m.add(new PoolMonitor(this.minorPool, 60));
    }

    private void initQueues(TaskManagerConfig config) {
        this.waitingQueue = new WaitingTaskQueue("waiting", !config.synchronizedQueues);
        this.runningQueue = new RunningTaskQueue("running", !config.synchronizedQueues);
    }

    private void initPools(TaskManagerConfig config) {
        ThreadPoolExecutor.AbortPolicy handler = new ThreadPoolExecutor.AbortPolicy();
        // The pool callbacks call this notifier, which relays each event through an opt built with
        // the manager's looper and then hands it to the matching TaskManager handler.
        TaskNotifier notifier = new TaskNotifier(config.synchronizedQueues, getLooper()) {

            @Override
            protected void onBeforeExecute(String name, SubmitTask task) {
                TaskManager.this.onBeforeExecute(task);
            }

            @Override
            protected void onCanceled(String name, SubmitTask task) {
                TaskManager.this.onCanceled2(name, task);
            }

            @Override
            protected void onDone(String name, SubmitTask task) {
                TaskManager.this.onDone2(name, task);
            }

            @Override
            protected void onException(String name, SubmitTask task, ThreadPoolError e) {
                TaskManager.this.onException2(name, task, e);
            }
        };

        LocalPoolCallBackEnv env = new LocalPoolCallBackEnv() {
            @Override
            public int forceNiceValue() {
                return TaskManager.this.runningFlag.niceValue;
            }

        };

        // Capacity 20 equals the cap in canPost, which stops posting once a pool holds 20 queued
        // tasks.
        ArrayBlockingQueue<Runnable> q = new ArrayBlockingQueue<Runnable>(20);
        this.primePool = new PoolServer("prime", config.coreSize, config.maxSize, config.keepAlive, TimeUnit.SECONDS,
                q, new WorkFactory("prime"), handler, new PoolCallBack(notifier, env, "prime"));
        if (config.minorEnabled) {
            ArrayBlockingQueue<Runnable> minorQ = new ArrayBlockingQueue<Runnable>(20);
            // The minor pool is fixed at three threads and shares the notifier and env, so its
            // events reach the same handlers, tagged with the name minor.
            this.minorPool = new PoolServer("minor", 3, 3, config.keepAlive, TimeUnit.SECONDS, minorQ,
                    new WorkFactory("minor"), handler,
                    new PoolCallBack(notifier, env, "minor"));
        }
    }

    private void removeRunningTask(SubmitTask task) {
        Debug.traceBegin("TaskManager --removeRunningTask");
        runningQueue.remove(task);
        Debug.traceEnd();
    }

    private void removeTimeOutCheck(SubmitTask task) {
        Debug.traceBegin("TaskManager --removeTimeOutCheck");
        timeOutChecker.removeTimeOut(TaskTimeOut.keyOf(task));
        Debug.traceEnd();
    }

    @Override
    public void updateConfig(int coreSize, int maxSize) {
        // primePool is null until init has built the pools, so calls before then do nothing; the
        // minor pool keeps its fixed size either way.
        if (this.primePool != null) {
            this.primePool.setCorePoolSize(coreSize);
            this.primePool.setMaxPoolSize(maxSize);
        }
    }

    @Override
    protected void init(TaskManagerConfig config) {
        // Order matters: initMonitor wraps the pools that initPools creates.
        initQueues(config);
        initPools(config);
        initMonitor(config);
    }

    private void addRunningTask(SubmitTask task) {
        Debug.traceBegin("TaskManager --addRunningTask");
        runningQueue.add(task);
        Debug.traceEnd();
    }

    protected void onDone2(String poolName, SubmitTask task) {
        if (Debug.enabled) {
            TaskLogger.debug("TaskManager", "" + poolName + " onDone -- " + task);
        }
        finishTask(task, 4, null);
    }

    @Override
    protected void doSubmitTask(Option option) {
        Debug.traceBegin("TaskManager --submitTask");
        // A null result means the waiting queue did not accept the Option; only an accepted one
        // starts a posting round.
        if (waitingQueue.add(option) == null) {
            TaskLogger.error("TaskManager", "submit task failed!");
        } else {
            tryPostTask();
        }
        Debug.traceEnd();
    }

    /**
     * Called right after a pool accepts the task: it joins the running queue so cancel calls can
     * find it, and status 2 marks it as handed to a pool.
     */
    protected void onTaskPosted(SubmitTask task) {
        if (Debug.enabled) {
            TaskLogger.debug("TaskManager", " onTaskPosted -- " + task);
        }
        addRunningTask(task);
        ITask it = task.getTask();
        it.setStatus(2);
        Debug.recordTaskInfo(it, task.getGroupName());
    }

    private void addTimeOutCheck(SubmitTask task) {
        Debug.traceBegin("TaskManager --addTimerOutObj");
        TaskTimeOut item = TaskTimeOut.create(task);
        // create may return null, in which case no timeout is watched for this task.
        if (item != null) {
            timeOutChecker.addTimeOut(item);
        }
        Debug.traceEnd();
    }

    @Override
    protected void cancelRunningTask(String groupName, String tag, boolean stop) {
        Debug.traceBegin("TaskManager --cancel running Task");
        this.runningQueue.cancel(tag, groupName, stop);
        this.waitingQueue.remove(tag, groupName, stop);
        Debug.traceEnd();
    }

    protected void tryPostTask() {
        if (Debug.enabled) {
            TaskLogger.debug("TaskManager", " tryPostTask -- ");
        }
        Debug.traceBegin("TaskManager --tryPostTask ");
        // The prime pool is filled first using the waiting queue's plain pop; the minor pool is
        // then filled through pop with priority -80.
        postTask(this.primePool, false, 0);
        if (this.minorPool != null) {
            postTask(this.minorPool, true, -80);
        }
        Debug.traceEnd();
    }

    @Override
    protected void cancelAllTasksInGroup(String groupName, boolean stop) {
        Debug.traceBegin("TaskManager --cancel All running Tasks In Group");
        this.runningQueue.cancel(groupName, stop);
        this.waitingQueue.remove(groupName, stop);
        Debug.traceEnd();
    }

    @Override
    protected void modifyPriority(String groupName, int priority) {
        Debug.traceBegin("TaskManager --modifyPriority");
        this.waitingQueue.modifyPriority(groupName, priority);
        Debug.traceEnd();
    }

    @Override
    protected void doChangeRunningFlag(RunningFlag flag) {
        Debug.traceBegin("TaskManager --doChangeRunningFlag");
        RunningFlag.copyFrom(flag, this.runningFlag);
        Debug.traceEnd();
    }

    protected void onBeforeExecute(SubmitTask task) {
        if (Debug.enabled) {
            TaskLogger.debug("TaskManager", " beforeExecute -- " + task);
        }
        // Status 3 and the timeout check start when the pool reports it is about to execute the
        // task, not when the task was posted.
        task.getTask().setStatus(3);
        addTimeOutCheck(task);
        Debug.recordTaskInfo(task.getTask(), task.getGroupName());
    }

    protected void onCanceled2(String poolName, SubmitTask task) {
        if (Debug.enabled) {
            TaskLogger.debug("TaskManager", "" + poolName + " onCanceled -- " + task);
        }
        finishTask(task, 5, null);
    }

    protected void onException2(String poolName, SubmitTask task, ThreadPoolError e) {
        if (Debug.enabled) {
            TaskLogger.debug("TaskManager", "" + poolName + " onException -- " + task);
        }
        finishTask(task, 6, e);
    }

    /**
     * Shared end path for done (4), canceled (5) and failed (6) tasks. The task leaves the running
     * queue and the timeout checker, then its raised status fires onStatusChanged hooks such as
     * the SerialTask callback. Recording must come before release, because reset clears the name,
     * runnable and status; tryPostTask then refills the freed slot.
     */
    private void finishTask(SubmitTask task, int status, ThreadPoolError e) {
        this.removeRunningTask(task);
        this.removeTimeOutCheck(task);
        ITask it = task.getTask();
        it.setStatus(status);
        if (status == 6) {
            Debug.recordTaskError(it, e);
        } else {
            Debug.recordTaskInfo(it, task.getGroupName());
        }
        it.release();
        tryPostTask();
    }

    /**
     * Loops until canPost says the pool is full or the waiting queue yields no task.
     */
    private void postTask(PoolServer pool, boolean byPriority, int priority) {
        if (Debug.enabled) {
            TaskLogger.debug("TaskManager", " postTask -- " + pool.getName());
        }
        while (canPost(pool)) {
            SubmitTask task = acquireSubmitTask(byPriority, priority);
            if (Debug.enabled) {
                TaskLogger.debug("TaskManager", " postTask -- " + pool.getName() + "  " + task);
            }
            if (task == null) {
                break;
            }
            pool.postTask(task);
            // The reporting fields used by TaskMonitor are set here: the pool name as group tag
            // and two waiting-queue sizes, taken with arguments 380 and -80.
            task.setGroupTag(pool.getName());
            task.setQueueSize(this.waitingQueue.size(380));
            task.setPriorityLevel(this.waitingQueue.size(-80));
            onTaskPosted(task);
        }
    }

    /**
     * pair.first is the group name and pair.second the task; an empty queue or a null task yields
     * null, which ends the posting loop.
     */
    private SubmitTask acquireSubmitTask(boolean byPriority, int priority) {
        Debug.traceBegin("TaskManager --acquireSubmitTask");
        Pair<String, ITask> pair = byPriority ? this.waitingQueue.pop(priority) : this.waitingQueue.pop();
        SubmitTask result = null;
        if ((pair != null) && (pair.second != null)) {
            result = new SubmitTask(pair.first, pair.second);
        }
        Debug.traceEnd();
        return result;
    }

    /**
     * A pool takes more only while its pending queue is shorter than both its core size and 20,
     * the capacity of the queues built in initPools. Example: core 4 with 3 queued gives true,
     * with 4 queued false; core 30 still stops at 20.
     */
    private boolean canPost(PoolServer pool) {
        int core = pool.getCorePoolSize();
        int wqCount = pool.getQueueSize();

        if (Debug.enabled) {
            int ac = pool.getActiveCount();
            if (Debug.enabled) {
                TaskLogger.debug("TaskManager", " canPost -- " + pool.getName() + " ac " + ac + " qs " + wqCount);
            }
        }
        return (wqCount < core) && (wqCount < 20);
    }

    /**
     * Runs the pool's lifecycle hooks on the calling thread: it sets that thread's nice value,
     * records the thread state for Debug, then forwards the event with the pool name to the
     * notifier.
     */
    private static class PoolCallBack implements PoolServer.CallBack {
        private TaskManager.LocalPoolCallBackEnv env;
        private INotify notifier;
        private String poolName;

        public PoolCallBack(INotify notifier, TaskManager.LocalPoolCallBackEnv env, String poolName) {
            this.notifier = notifier;
            this.poolName = poolName;
            this.env = env;
            Debug.recordObjStart(PoolCallBack.class.getSimpleName());
        }

        // a forced nice value within the valid range wins over the given one
        private void applyNiceValue(int oldValue) {
            int force = this.env.forceNiceValue();
            // Values outside the nice range -20 to 19, such as the default -1000, mean nothing is
            // forced; e.g. force 10 applies 10, while force -1000 applies oldValue.
            if ((force > 19) || (force < -20)) {
                android.os.Process.setThreadPriority(oldValue);
            } else {
                android.os.Process.setThreadPriority(force);
            }
        }

        @Override
        public void beforeExecute(SubmitTask task) {
            // The task's own priority sets the thread's nice value before it runs.
            applyNiceValue(Priority.getNiceValue(task.getTask().getPriority()));
            Debug.recordThreadUpdate(Thread.currentThread().getName(), task.getTask().getName(),
                    task.getGroupName(), android.os.Process.getThreadPriority(android.os.Process.myTid()));
            this.notifier.notifyTaskBeforeExecute(this.poolName, task);
        }

        @Override
        public void onCanceled(SubmitTask task) {
            // Once a task ends, the thread goes back to the nice value of priority 200, the
            // default Task priority, unless a value is forced.
            applyNiceValue(Priority.getNiceValue(200));
            Debug.recordThreadUpdate(Thread.currentThread().getName(), null, null,
                    android.os.Process.getThreadPriority(android.os.Process.myTid()));
            this.notifier.notifyTaskCanceled(this.poolName, task);
        }

        @Override
        public void onDone(SubmitTask task) {
            applyNiceValue(Priority.getNiceValue(200));
            Debug.recordThreadUpdate(Thread.currentThread().getName(), null, null,
                    android.os.Process.getThreadPriority(android.os.Process.myTid()));
            this.notifier.notifyTaskDone(this.poolName, task);
        }

        @Override
        public void onException(SubmitTask task, ThreadPoolError e) {
            applyNiceValue(Priority.getNiceValue(200));
            Debug.recordThreadUpdate(Thread.currentThread().getName(), null, null,
                    android.os.Process.getThreadPriority(android.os.Process.myTid()));
            this.notifier.notifyTasException(this.poolName, task, e);
        }
    }

    /**
     * Lets the static PoolCallBack read the current forced nice value through a single method.
     */
    private static interface LocalPoolCallBackEnv {
        public abstract int forceNiceValue();
    }
}
