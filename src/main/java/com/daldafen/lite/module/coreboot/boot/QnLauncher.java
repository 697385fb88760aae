/*
 * Holds one TaskGroup per start point and starts them in boot order. launch starts points 1 and 3
 * at once. Point 2 waits for point 1 and point 4 waits for point 2, checked on the launchers that
 * LauncherManager returns for those earlier points. If the earlier group is still running, a
 * record callback starts this launcher's group when that group finishes. The nested Builder
 * collects tasks per start point and builds the groups.
 */
package com.daldafen.lite.module.coreboot.boot;

import android.app.Application;
import android.util.SparseArray;

import com.daldafen.lite.module.coreboot.kernel.LauncherManager;

import java.util.Map;

public class QnLauncher {
    /**
     * Keyed by start point code and replaced as a whole by setTaskGroups when Builder.build runs;
     * a missing key means that point has no tasks.
     */
    private SparseArray<TaskGroup> taskGroups =
            new SparseArray<TaskGroup>();

    /**
     * Launch the task group of a start point
     *
     * @param app          Application context
     * @param startpoint   Start-code
     * @param process      Process name
     */
    public void launch(Application app, int startpoint, String process) {

        // Points 1 and 3 have no prerequisite here and start their group directly. Any code
        // outside 1 to 4 falls through every branch and starts nothing.
        if (startpoint == QnLauncherConstants.StartPoint_AppOncreate ||
                startpoint == QnLauncherConstants.StartPoint_OnAccurateBootFinished) {
            TaskGroup taskGroup = taskGroups.get(startpoint);
            if (taskGroup != null) {
                taskGroup.start(startpoint);
            }
        } else if (startpoint == QnLauncherConstants.StartPoint_FirstActivityOncreate) {

            // The point 1 launcher comes from LauncherManager, not from this instance, so the
            // checks below read that launcher's group state.
            QnLauncher currentStartLauncher = LauncherManager.getInstance()
                    .createLauncher(app, QnLauncherConstants.StartPoint_AppOncreate, process);

            /** 1. Judge the completion of the previous step.
             *    Run this step only if it has been completed**/
            if (currentStartLauncher != null
                    && currentStartLauncher.isStartPointFinished(QnLauncherConstants.StartPoint_AppOncreate)) {
                String taskStartMonitor = "startpoint" + startpoint + " isFinished";

                // A missing group for point 2 means there is nothing to start.
                TaskGroup taskGroupCurrent = taskGroups.get(startpoint);
                if (taskGroupCurrent != null) {
                    taskGroupCurrent.start(startpoint);
                }
            }

            /** 2. If the previous step is incomplete, add a registration callback **/
            else if (currentStartLauncher != null) {
                String taskStartMonitor = "startpoint" + startpoint + " notFinished";
                // Reached only when point 1 has a group that is not finished, because
                // isStartPointFinished is true for a missing group. addRecordCallback therefore
                // always finds the group and keeps the callback.
                currentStartLauncher.addRecordCallback(QnLauncherConstants.StartPoint_AppOncreate, new OnGetMonitorRecordCallback() {
                    @Override
                    public void onGetProjectExecuteTime(long executeTime) {
                        // Runs on the thread that runs point 1's finish marker. This group's start
                        // marker then runs on the main thread and is posted there if needed.
                        TaskGroup taskGroup = taskGroups.get(startpoint);
                        if (taskGroup != null) {
                            taskGroup.start(startpoint);
                        }
                    }

                    @Override
                    public void onGetTaskExecuteRecord(Map<String, Long> executeTimes) {

                    }
                });
            }
        } else if (startpoint == QnLauncherConstants.StartPoint_OnBootFinished) {

            // Point 4 waits on point 2 in the same way that point 2 waits on point 1.
            QnLauncher launcher = LauncherManager.getInstance().createLauncher(app, QnLauncherConstants.StartPoint_FirstActivityOncreate, process);

            if (launcher != null && launcher.isStartPointFinished(QnLauncherConstants.StartPoint_FirstActivityOncreate)) {
                String taskStartMonitor = "startpoint" + startpoint + " Finished";
                TaskGroup taskGroupCurrent = taskGroups.get(startpoint);
                if (taskGroupCurrent != null) {
                    taskGroupCurrent.start(startpoint);
                }
            } else {
                String taskStartMonitor = "startpoint" + startpoint + " notFinished";
                // A null launcher means this call never starts point 4's group.
                if (launcher != null) {
                    launcher.addRecordCallback(QnLauncherConstants.StartPoint_FirstActivityOncreate, new OnGetMonitorRecordCallback() {
                        @Override
                        public void onGetProjectExecuteTime(long executeTime) {
                            TaskGroup taskGroup = taskGroups.get(startpoint);
                            if (taskGroup != null) {
                                taskGroup.start(startpoint);
                            }
                        }

                        @Override
                        public void onGetTaskExecuteRecord(Map<String, Long> executeTimes) {

                        }
                    });
                }
            }
        }
    }

    /**
     * Add a record callback
     *
     * @param startpoint Start-code
     * @param callback   Callbacks
     */
    public void addRecordCallback(int startpoint, OnGetMonitorRecordCallback callback) {
        // With no group at this start point the callback is dropped and never fires.
        TaskGroup task = taskGroups.get(startpoint);
        if (task != null) {
            task.addRecordCallback(callback);
        }
    }

    /**
     * Called by Builder.build to install the groups it built.
     */
    void setTaskGroups(SparseArray<TaskGroup> taskGroups) {
        this.taskGroups = taskGroups;
    }

    /**
     * Check if this start point is finished.
     * A start point without a task group counts as finished.
     */
    public boolean isStartPointFinished(int startpoint) {
        // Finished means the finish marker has state 2. A group whose start marker was never
        // started reports 0, so it counts as unfinished.
        TaskGroup taskGroup = taskGroups.get(startpoint);
        if (taskGroup != null) {
            return taskGroup.isFinished();
        }
        return true;
    }

    public static class Builder {

        /**
         * One group builder per start point, created on the first addTask or addTasks call for
         * that point.
         */
        private SparseArray<TaskGroup.Builder> taskGroupBuilders = new SparseArray<TaskGroup.Builder>();

        public Builder() {
        }

        public QnLauncher build() {
            SparseArray<TaskGroup> taskGroups = new SparseArray<TaskGroup>();

            // Only keys 1 to 5 are copied. Tasks added under any other start point stay in a
            // builder that is never built, so they never run.
            TaskGroup.Builder builder_1 = taskGroupBuilders.get(1);
            if (builder_1 != null) {
                taskGroups.put(1, builder_1.build());
            }

            TaskGroup.Builder builder_2 = taskGroupBuilders.get(2);
            if (builder_2 != null) {
                taskGroups.put(2, builder_2.build());
            }

            TaskGroup.Builder builder_3 = taskGroupBuilders.get(3);
            if (builder_3 != null) {
                taskGroups.put(3, builder_3.build());
            }

            TaskGroup.Builder builder_4 = taskGroupBuilders.get(4);
            if (builder_4 != null) {
                taskGroups.put(4, builder_4.build());
            }

            TaskGroup.Builder builder_5 = taskGroupBuilders.get(5);
            if (builder_5 != null) {
                taskGroups.put(5, builder_5.build());
            }

            QnLauncher launcher = new QnLauncher();
            launcher.setTaskGroups(taskGroups);
            return launcher;
        }

        /**
         * Appends the task to that point's group. The group builder links it to the group's start
         * marker when the next task is added or on build, and makes the finish marker wait for it.
         */
        public Builder addTask(Task task, int startpoint) {
            TaskGroup.Builder taskgourpBuilder = taskGroupBuilders.get(startpoint);
            if (taskgourpBuilder == null) {
                taskgourpBuilder = new TaskGroup.Builder(startpoint);
                taskGroupBuilders.put(startpoint, taskgourpBuilder);
            }
            taskgourpBuilder.addTask(task);
            return this;
        }

        /**
         * Appends initialTask, then makes it wait for each non-null task in otherTasks instead of
         * the start marker. Those tasks run only if they were added to the same group earlier,
         * because this call does not link them to the start marker. Example: addTask(a,1) then
         * addTasks(b,1,a) gives start marker, then a, then b, then finish marker.
         */
        public Builder addTasks(Task initialTask, int startpoint, Task... otherTasks) {
            TaskGroup.Builder taskgourpBuilder = taskGroupBuilders.get(startpoint);
            if (taskgourpBuilder == null) {
                taskgourpBuilder = new TaskGroup.Builder(startpoint);
                taskGroupBuilders.put(startpoint, taskgourpBuilder);
            }
            taskgourpBuilder.addTask(initialTask);
            // With a null or empty array, initialTask is still linked to the start marker on the
            // next addition or on build.
            if (otherTasks != null && otherTasks.length > 0) {
                taskgourpBuilder.addTasks(otherTasks);
            }
            return this;
        }
    }
}
