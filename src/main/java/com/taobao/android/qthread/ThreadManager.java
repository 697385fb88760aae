/*
 * Process-wide entry point that wraps Runnables in Option objects and hands them to a single task
 * manager built once at class initialization. The submit and post methods build an Option through
 * the pooled builder, recycle the builder, and pass the Option to submitOption. submitOption is
 * the only path into the task manager.
 */
package com.taobao.android.qthread;

import com.taobao.android.qthread.taskmanager.ITaskManager;
import com.taobao.android.qthread.taskmanager.TaskManagerBuilder;

public class ThreadManager {

    private ITaskManager taskManager;

    private ThreadManager() {

        // At least 8 threads: 2 processors give 5, which is raised to 8, while 8 processors give
        // 17.
        int taskCount = Math.max(8, Runtime.getRuntime().availableProcessors() * 2 + 1);

        TaskManagerBuilder builder = new TaskManagerBuilder();
        builder.setCoreSize(taskCount);
        builder.setMaxSize(taskCount);
        builder.setKeepAlive(25000L);
        builder.disableSynchronizedQueues();
        builder.enableMinorPool();
        builder.setThreadLimit(-2);
        taskManager = builder.build();
    }

    public static ThreadManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Passes a null name, so the task gets a generated name, and the returned name is discarded.
     */
    public void postRunnable(Runnable runnable, String group, boolean isTemp) {
        submitRunnable(runnable, null, group, isTemp);
    }

    /**
     * Returns the final name, which can differ from the argument: null becomes anonymous-N, and
     * when isTemp is false a given name gains a -N suffix. A null runnable is ignored and the
     * argument name is returned unchanged.
     */
    public String submitRunnable(Runnable runnable, String name, String group, boolean isTemp) {
        if (runnable == null) {
            return name;
        }
        Option.OptionBuilder builder = Option.OptionBuilder.obtain();
        builder.asTask();
        builder.setName(name);
        builder.setGroup(group);
        builder.setCanStop(isTemp);
        builder.setRunnable(runnable);
        Option option = builder.build();
        builder.recycle();
        submitOption(option);
        return option.getName();
    }

    /**
     * 提交Task
     */
    public void postTask(String group, boolean isTemp, boolean dynamic, Runnable runnable) {
        // Passes a null name, so the task gets a generated name, and never requests immediate
        // execution.
        postTaskInGroup(group, null, isTemp, dynamic, false, runnable);
    }

    /**
     * Unlike submitRunnable, this sets the priority to -80 instead of the default 200 and does not
     * check the runnable, so a null runnable makes build throw.
     */
    public void postTaskInGroup(String group, String name, boolean isTemp, boolean dynamic, boolean runImmediately, Runnable runnable) {
        Option.OptionBuilder builder = Option.OptionBuilder.obtain();
        builder.asTask();
        builder.setName(name);
        builder.setGroup(group);
        builder.setCanStop(isTemp);
        builder.setImmediate(runImmediately);
        builder.setDynamic(dynamic);
        builder.setPriority(-80);
        builder.setRunnable(runnable);
        Option option = builder.build();
        builder.recycle();
        submitOption(option);
    }

    public void submitOption(Option option) {
        if (option == null) {
            throw new RuntimeException("option can not be null!");
        }
        taskManager.submitTask(option);
    }


    /**
     * The holder class defers construction until getInstance first touches it, and JVM class
     * initialization makes that single construction thread-safe.
     */
    static class InstanceHolder {
        static ThreadManager instance = new ThreadManager();
    }

}
