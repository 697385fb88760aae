/*
 * Task that stands for a whole group of tasks placed between a start marker and a finish marker.
 * start runs the start marker on the main thread. The group's tasks hang off the start marker, and
 * the finish marker waits for them. The markers call back into the group, which times the run with
 * its ExecuteMonitor, notifies project listeners, and hands the results to each record callback
 * once. The nested Builder wires tasks between the markers.
 */
package com.daldafen.lite.module.coreboot.boot;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TaskGroup extends Task implements OnProjectExecuteListener {

    /**
     * Start point passed to the latest start call.
     */
    private int groupStartPoint;
    private Task startTask;
    private MarkerTask finishTask;
    /**
     * Group-level stopwatch and per-task time table, shared by every task that the builder adds.
     */
    private ExecuteMonitor monitor2;
    private List<OnProjectExecuteListener> projectListeners =
            new ArrayList<OnProjectExecuteListener>();
    /**
     * Each callback receives one report when the group finishes and is then removed.
     */
    private List<OnGetMonitorRecordCallback> recordCallbacks =
            new ArrayList<OnGetMonitorRecordCallback>();

    public TaskGroup(String name, int startpoint) {
        super(name, startpoint);
    }

    @Override
    public int getState() {
        // Returns 0 until the start marker has been started and 2 once the finish marker has run.
        // Anything in between gives 1, including a start marker that is only queued.
        if (startTask.getState() == 0) {
            return 0;
        } else if (finishTask.getState() == 2) {
            return 2;
        }
        return 1;
    }

    /**
     * Empty because the group's work is done by its tasks, not by this method.
     */
    @Override
    public void execute(int startpoint) {

    }

    @Override
    public void start(int startpoint) {
        // Bypasses Task.start, so the group never runs a runnable of its own; only the start
        // marker is dispatched.
        groupStartPoint = startpoint;
        if (startTask != null) {
            startTask.start(startpoint);
        }
    }

    @Override
    void reset() {
        super.reset();
        projectListeners.clear();
    }

    public boolean isFinished() {
        return this.getState() == 2;
    }

    @Override
    synchronized void addDependent(Task next) {
        finishTask.addDependent(next);
    }

    /**
     * Placeholder task whose execute only signals the group: the start marker calls onProjectStart
     * and the finish marker calls onProjectFinish.
     */
    private static class MarkerTask extends Task {

        private boolean isStartTask = true;

        public MarkerTask(boolean isStartTask, String name) {
            // start replaces this fixed start point before execute runs.
            super(name, QnLauncherConstants.StartPoint_AppOncreate);
            this.isStartTask = isStartTask;
        }

        private OnProjectExecuteListener listener;

        public void setListener(OnProjectExecuteListener l) {
            this.listener = l;
        }

        @Override
        public void execute(int startpoint) {
            this.startPoint = startpoint;
            if (listener != null) {
                if (isStartTask) {
                    listener.onProjectStart();
                } else {
                    listener.onProjectFinish();
                }
            }
        }

    }

    @Override
    public void onProjectFinish() {
        // Stops the stopwatch started in onProjectStart; the finish marker is reached only through
        // tasks that the start marker released.
        monitor2.stop();

        // recordCost writes through the Task-level monitor set by setMonitor, which is a separate
        // field from monitor2.
        recordCost(monitor2.getCostTime());

        if (projectListeners != null && !projectListeners.isEmpty()) {
            for (OnProjectExecuteListener projectListener : projectListeners) {
                projectListener.onProjectFinish();
            }
        }
        // Each waiting callback gets the total cost and the live per-task map, then is removed, so
        // it fires once.
        if (recordCallbacks != null && recordCallbacks.size() > 0) {
            Iterator<OnGetMonitorRecordCallback> iterator = recordCallbacks.iterator();
            while (iterator.hasNext()) {
                OnGetMonitorRecordCallback iter = iterator.next();
                iter.onGetProjectExecuteTime(monitor2.getCostTime());
                iter.onGetTaskExecuteRecord(monitor2.getExecuteTimes());
                iterator.remove();
            }
        } else {
            String costCallName = "startPoint:" + groupStartPoint + " ProjectCostTime:" + monitor2.getCostTime();
            String taskCallName = "startPoint:" + groupStartPoint + " ExecuteTimeMap:" + monitor2.getExecuteTimes();
        }
    }

    @Override
    public void onProjectStart() {
        // Starts the stopwatch on the main thread, where the start marker runs.
        monitor2.start();
        if (projectListeners != null && !projectListeners.isEmpty()) {
            for (OnProjectExecuteListener projectListener : projectListeners) {
                projectListener.onProjectStart();
            }
        }
    }

    @Override
    public void onTaskFinish(String taskName) {
        if (projectListeners != null && !projectListeners.isEmpty()) {
            for (OnProjectExecuteListener projectListener : projectListeners) {
                projectListener
                        .onTaskFinish(taskName);
            }
        }
    }

    @Override
    public void addOnFinishListener(final OnTaskFinishListener l) {
        // The finish marker would report its own name, so this wrapper passes the group's name
        // instead. It fires when the finish marker completes.
        finishTask.addOnFinishListener(new OnTaskFinishListener() {

            @Override
            public void onTaskFinish(String taskName) {
                l.onTaskFinish(name);
            }
        });
    }

    public void addRecordCallback(OnGetMonitorRecordCallback callback) {
        // A callback added after the group has finished is not called, which is why QnLauncher
        // checks isStartPointFinished before adding one.
        recordCallbacks.add(callback);
    }

    public static class Builder {

        /**
         * The last task added; addTasks makes it wait on the tasks it is given.
         */
        private Task currentTask;
        private TaskGroup group;
        /**
         * False while currentTask still has to be linked to the start marker; addTasks and init
         * set it to true.
         */
        private boolean linked;
        private MarkerTask finishTask;
        private MarkerTask startTask;
        private ExecuteMonitor monitor;

        public Builder(int startpoint) {
            init(startpoint);
        }

        /**
         * Deferred link: a task is attached to the start marker only if no addTasks call gave it
         * other prerequisites.
         */
        private void linkCurrentTask() {
            if (!linked && currentTask != null) {
                startTask.addDependent(currentTask);
            }
        }

        public TaskGroup build() {
            // Links the last added task before the group is returned.
            linkCurrentTask();
            TaskGroup result = group;
            // Resets the builder with a fresh group for start point 1, whatever point the
            // constructor received.
            init(QnLauncherConstants.StartPoint_AppOncreate);
            return result;
        }

        public Builder addTask(Task task) {
            linkCurrentTask();
            currentTask = task;
            // All tasks share one ExecuteMonitor, so their times go into one map under their
            // names.
            currentTask.setMonitor(monitor);
            linked = false;

            currentTask.addOnFinishListener(new OnTaskFinishListener() {

                @Override
                public void onTaskFinish(String taskName) {
                    group.onTaskFinish(taskName);
                }
            });

            // The finish marker now also waits for this task.
            currentTask.addDependent(finishTask);
            return this;
        }

        /**
         * Needs a preceding addTask, because currentTask is the task that waits. Each given task
         * gets currentTask as a dependent and leaves the finish marker's pending set, since the
         * finish marker already waits on currentTask, which comes after it.
         */
        public Builder addTasks(Task... tasks) {
            for (Task task : tasks) {
                if (task != null) {
                    task.addDependent(currentTask);
                    finishTask.removePendingTask(task);
                }
            }
            // Marks currentTask as linked so that it is not also attached to the start marker.
            linked = true;
            return this;
        }

        /**
         * Builds a fresh group with its own markers and monitor; both markers report back to that
         * group.
         */
        private void init(int startpoint) {
            currentTask = null;
            linked = true;

            group = new TaskGroup("TaskGroup:" + startpoint, startpoint);

            finishTask = new MarkerTask(false, "==DefaultFinishTask==");
            finishTask.setListener((OnProjectExecuteListener) group);
            // The finish marker runs inline on whichever background thread finishes the last task.
            // It goes through Coordinator only when that thread is the main thread.
            finishTask.setRunDirectlyInBackground(true);

            startTask = new MarkerTask(true, "==DefaultStartTask==");
            startTask.setListener((OnProjectExecuteListener) group);
            // The start marker runs on the main thread, so onProjectStart and the stopwatch start
            // happen there.
            startTask.setRunOnMainThread(true);

            group.setStartTask(startTask);
            group.setFinishTask(finishTask);

            monitor = new ExecuteMonitor();

            group.setMonitor2(monitor);
        }
    }

    void setFinishTask(MarkerTask finishTask) {
        this.finishTask = finishTask;
    }

    void setStartTask(Task startTask) {
        this.startTask = startTask;
    }

    void setMonitor2(ExecuteMonitor monitor2) {
        this.monitor2 = monitor2;
    }

}
