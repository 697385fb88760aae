package com.taobao.message.uikit.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class ActivityUtil {

    /**
     * The number of activities in the task the activity runs in; 0 when it cannot be read.
     */
    public static int getActivityNumInCurTask(Activity activity) {
        ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return 0;
        }
        List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty()) {
            return 0;
        }
        return tasks.get(0).numActivities;
    }
}
