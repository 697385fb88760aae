/*
 * Keeps one process-wide list of activities in the order they were added; callers add to it and
 * remove from it, and the most recently added entry counts as the top.
 */
package com.daldafen.lite.core.base.business.task;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity管理
 */
public class ActivityTaskMgr {

    private static ActivityTaskMgr instance;
    private List<Activity> activities = new ArrayList<Activity>();

    private ActivityTaskMgr() {

    }

    /**
     * Lazy singleton; synchronized so that concurrent first calls create only one instance.
     */
    public synchronized static ActivityTaskMgr getInstance() {
        if (instance == null) {
            instance = new ActivityTaskMgr();
        }
        return instance;
    }

    public List<Activity> getActivities() {
        return activities;
    }

    /**
     * Returns the last element, or null when the list is empty or that slot holds null.
     */
    public Activity getTopActivity() {
        if (activities != null && activities.size() > 0) {
            Activity activity = activities.get(activities.size() - 1);
            if (activity != null) {
                return activity;
            }
        }
        return null;
    }

    public void removeActivity(Activity activity) {
        for (int i = 0; i < activities.size(); i++) {
            Activity act = activities.get(i);
            // Matches by identity, so a null argument removes nothing.
            if (act != null && act == activity) {
                activities.remove(act);
            }
        }
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }


}
