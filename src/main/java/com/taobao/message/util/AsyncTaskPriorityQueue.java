/*
 * Lets several asynchronous tasks compete to be shown while only the highest-priority one
 * executes. Tasks are registered with prepare before run opens the gate. Each task then calls show
 * when it is ready, and check executes the queue head only once that head has asked to show.
 * Executing closes the gate until run is called again, and every other task that had asked to show
 * is killed.
 */
package com.taobao.message.util;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Queue;
import java.util.Set;

/**
 * 异步任务优先队列
 */
public class AsyncTaskPriorityQueue {

    public abstract class AsyncTask{
        public int priority = 5; // 任务优先级，默认为5，数值越大越先执行
        public abstract void onExecute(); // 执行任务
        public abstract void onKill(); // 终止任务
    }

    private class PriorityComparator implements Comparator<AsyncTask> {

        @Override
        public int compare(AsyncTask leftValue, AsyncTask rightValue) {
            int leftPriority = leftValue.priority;
            int rightPriority = rightValue.priority;
            // Returns positive when the right task has the higher priority, so the queue head
            // holds the largest value; for example, priorities 3 and 8 put 8 first.
            if (rightPriority > leftPriority) {
                return 1;
            } else if (rightPriority < leftPriority) {
                return -1;
            } else {
                return 0;
            }
        }
    }

    private Queue<AsyncTask> mCacheQueue = new PriorityQueue<>(30, new PriorityComparator());
    private Map<AsyncTask, Boolean> mTaskState = new HashMap<>();
    private AsyncTask currentTask;
    private boolean isCanShow = false;

    /**
     * 准备入队列
     *
     * @param task 异步任务
     */
    public void prepare(AsyncTask task) {
        // Once run has opened the gate, new tasks are silently not queued.
        if (isCanShow) {
            return;
        }
        mCacheQueue.add(task);
        mTaskState.put(task, false);
    }

    public void run() {
        isCanShow = true;
        check();
    }

    public void show(AsyncTask task) {
        mTaskState.put(task, true);
        if (currentTask != null) {
            if (currentTask == task) {
                return;
            }
            // A task that asks to show while another task is running is killed at once instead of
            // waiting.
            if (task != null) {
                task.onKill();
            }
        } else {
            // With nothing running, only the queue head can start; a lower-priority task keeps
            // waiting until the tasks ahead of it are dismissed.
            check();
        }
    }


    public void dismiss(AsyncTask task) {
        mCacheQueue.remove(task);
        check();
    }

    private void check() {
        AsyncTask checkTaskHead = mCacheQueue.peek();
        if (checkTaskHead == null) {
            return;
        }

        Boolean checkHeadIsShow = mTaskState.get(checkTaskHead);
        if (checkHeadIsShow == null) {
            return;
        }
        if (checkHeadIsShow) {
            tryExecute(checkTaskHead);
        }
    }


    /**
     * 尝试执行，并终止其他已请求显示的任务
     *
     * @param readyExecute 准备执行的任务
     */
    private void tryExecute(AsyncTask readyExecute) {
        if (!isCanShow) {
            return;
        }

        isCanShow = false;
        currentTask = readyExecute;
        currentTask.onExecute();

        Set<AsyncTask> allTask = mTaskState.keySet();
        if (allTask == null) {
            return;
        }
        for (AsyncTask task : allTask) {
            if (currentTask == task) {
                continue;
            }
            Boolean isShow = mTaskState.get(task);
            if (isShow==null) {
                continue;
            }
            if (!isShow) {
                continue;
            }
            if (task != null) {
                task.onKill();
            }
        }

    }
}
