/*
 * A unit of boot work that forms a dependency graph with other tasks. addDependent makes one task
 * wait on another. When a task finishes, it notifies its dependents in priority order, and each
 * dependent starts once its pending set is empty. start chooses where the task runs: the main
 * thread, inline on the current background thread, or Coordinator. Each run moves the state
 * through submitted, running and done, records its time in the monitor, calls finish listeners,
 * and then clears the graph links, so the links serve one run.
 */
package com.daldafen.lite.module.coreboot.boot;

import android.os.Handler;
import android.os.Looper;

import com.taobao.android.task.Coordinator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class Task {

    /**
     * finish fires these once and then clears them.
     */
    private List<OnTaskFinishListener> finishListeners = new ArrayList<OnTaskFinishListener>();

    protected String name;

    /**
     * Compared by sortByPriority; smaller values are notified first.
     */
    private int priority = 0;

    /**
     * When true, start runs the task on the main thread: inline if already there, otherwise posted
     * to mainHandler.
     */
    protected boolean runOnMainThread;

    private int delayMillis;
    private Runnable runnable;

    /**
     * The start point the next execute call receives; start sets it from its argument.
     */
    protected int startPoint;

    private ExecuteMonitor monitor;

    /**
     * Takes effect only when start is called off the main thread.
     */
    private boolean runDirectlyInBackground;

    /**
     * Zero leaves the running thread's priority unchanged; any other value is applied with
     * Process.setThreadPriority before execute runs.
     */
    protected int threadPriority;

    /**
     * 任务的执行状态：0 未启动，3 已提交，1 执行中，2 已完成
     */
    private volatile int state = 0;

    /**
     * Tasks that wait on this one; addDependent fills the list and reset empties it after each
     * run.
     */
    private List<Task> dependents = new ArrayList<Task>();

    /**
     * Tasks this one still waits for; it starts when the last of them finishes. It is a set, so
     * the same prerequisite added twice counts once.
     */
    protected Set<Task> pendingTasks = new HashSet<Task>();

    public Task(String name) {
        this.name = name;
    }

    public Task(String name, int startpoint) {
        this.name = name;
        this.startPoint = startpoint;
    }

    /**
     * 启动该任务：按配置在主线程、当前后台线程或Coordinator中执行
     */
    public synchronized void start(int startpoint) {
        // Stored before dispatch so the runnable, which is created once and reused, reads the
        // current start point.
        startPoint = startpoint;
        setState(3);
        if (runnable == null) {
            // Built on the first start and kept, so later starts reuse it.
            runnable = new Runnable() {

                @Override
                public void run() {
                    long start = System.currentTimeMillis();

                    String taskCallName = "task name:   " + name;
                    switch (threadPriority) {
                        case 0:
                            break;
                        default:
                            android.os.Process.setThreadPriority(threadPriority);
                    }
                    setState(1);
                    // Any Throwable from execute is caught and dropped, so a failing task still
                    // moves to state 2 and releases its dependents.
                    try {
                        execute(startPoint);
                    } catch (Throwable th) {
                        th.getMessage();
                    }
                    setState(2);
                    long end = System.currentTimeMillis();
                    // Stored in the monitor under this task's name; if no monitor is set, nothing
                    // is recorded.
                    recordCost(end - start);
                    // finish runs before reset, so dependents and listeners are notified before
                    // their lists are cleared.
                    finish();
                    reset();
                }
            };
        }

        if (runOnMainThread) {
            if (Looper.getMainLooper() == Looper.myLooper()) {
                runnable.run();
            } else {
                mainHandler.post(runnable);
            }
        } else if (runDirectlyInBackground
                && Looper.getMainLooper() != Looper.myLooper()) {
            // Background-direct tasks run inline only on a non-main thread. From the main thread
            // they fall through to Coordinator.execute.
            runnable.run();
        } else {
            // With delayMillis > 0, the hand-off to Coordinator.execute is postponed on the main
            // handler.
            if (delayMillis > 0) {
                // 延迟delayMillis后再交给Coordinator执行
                Runnable runnable = new Runnable() {

                    @Override
                    public void run() {
                        Coordinator.execute(Task.this.runnable, 20);
                    }
                };

                mainHandler.postDelayed(runnable, delayMillis);
            } else {
                Coordinator.execute(runnable, 20);
            }
        }
    }

    /**
     * 依赖任务已完成的回调
     */
    synchronized void onDependencyFinished(Task previous) {
        // An empty set means this task has already been released or never had prerequisites, so a
        // repeated notice is ignored. Example: with pending {A, B}, A finishing leaves {B}; B
        // finishing empties the set and starts this task at B's start point.
        if (pendingTasks.isEmpty()) {
            return;
        }
        pendingTasks.remove(previous);
        if (pendingTasks.isEmpty()) {
            // The start point comes from the finishing prerequisite, so a whole chain runs at the
            // point its first task was given.
            start(previous.startPoint);
        }
    }

    /**
     * 增加一个依赖于本任务的任务
     */
    void addDependent(Task next) {
        if (next == this) {
            throw new RuntimeException("A task should not after itself.");
        }
        // Registers both sides: next records this task as pending, and this task lists next for
        // notification. Adding the same pair twice lists next twice, but the second notice never
        // starts it again because the set is already empty or still holds other tasks.
        next.addPendingTask(this);
        dependents.add(next);
    }

    /**
     * 完成该任务，在执行完毕之后调用
     */
    void finish() {
        // Dependents are sorted by priority and then told that this task is done. One whose
        // pending set becomes empty starts at once, following its own thread settings.
        if (!dependents.isEmpty()) {
            sortByPriority(dependents);
            for (Task task : dependents) {
                task.onDependencyFinished(this);
            }
        }

        if (!finishListeners.isEmpty()) {
            for (OnTaskFinishListener listener : finishListeners) {
                listener.onTaskFinish(this.name);
            }
            // Cleared so that each listener fires only once.
            finishListeners.clear();
        }
    }

    /**
     * Sorts in ascending order of priority. Collections.sort is stable, so tasks with equal
     * priorities keep the order in which they were added.
     */
    public static void sortByPriority(List<Task> tasks) {
        if (tasks.size() <= 1) {
            return;
        }
        Collections.sort(tasks, priorityComparator);
    }

    private static Comparator<Task> priorityComparator = new Comparator<Task>() {

        @Override
        public int compare(Task task1, Task task2) {
            return task1.getPriority() - task2.getPriority();
        }
    };

    /**
     * The task's work, called with the start point the task was started at.
     */
    public abstract void execute(int startpoint);

    private void setState(int state) {
        this.state = state;
    }

    /**
     * TaskGroup overrides this to report the state of the whole group.
     */
    public int getState() {
        return this.state;
    }

    void addPendingTask(Task pendingTask) {
        pendingTasks.add(pendingTask);
    }

    /**
     * Used by TaskGroup.Builder.addTasks to stop the finish marker waiting on a task that another
     * task now follows.
     */
    void removePendingTask(Task pendingTask) {
        pendingTasks.remove(pendingTask);
    }

    public void setRunOnMainThread(boolean runOnMainThread) {
        this.runOnMainThread = runOnMainThread;
    }

    public interface OnTaskFinishListener {
        void onTaskFinish(String taskName);
    }

    /**
     * Tasks added through TaskGroup.Builder.addTask share their group's monitor.
     */
    void setMonitor(ExecuteMonitor monitor) {
        this.monitor = monitor;
    }

    /**
     * Drops graph links and listeners after a run. The state stays at 2, so a restarted task runs
     * execute again but notifies none of its old dependents.
     */
    void reset() {
        dependents.clear();
        finishListeners.clear();
    }

    /**
     * A listener equal to one already registered is ignored.
     */
    public void addOnFinishListener(OnTaskFinishListener l) {
        if (!finishListeners.contains(l)) {
            finishListeners.add(l);
        }
    }

    protected void recordCost(long cost) {
        if (monitor != null) {
            monitor.recordTaskTime(name, cost);
        }
    }

    /**
     * Bound to the main looper when the class loads, so it can post to the main thread from any
     * thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    public int getPriority() {
        return priority;
    }

    public void setRunDirectlyInBackground(boolean runDirectlyInBackground) {
        this.runDirectlyInBackground = runDirectlyInBackground;
    }


}
