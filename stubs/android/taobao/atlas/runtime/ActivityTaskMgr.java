// Stand-in for the Atlas runtime's activity stack: the app's activities, followed from the application's lifecycle callbacks once asked for; clearing finishes them.
package android.taobao.atlas.runtime;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class ActivityTaskMgr implements Application.ActivityLifecycleCallbacks {

    private static ActivityTaskMgr sInstance;

    private final List<Activity> activities = new ArrayList<>();

    public static synchronized ActivityTaskMgr getInstance() {
        if (sInstance == null) {
            sInstance = new ActivityTaskMgr();
            if (RuntimeVariables.androidApplication != null) {
                RuntimeVariables.androidApplication.registerActivityLifecycleCallbacks(sInstance);
            }
        }
        return sInstance;
    }

    public synchronized void clearActivityStack() {
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }

    @Override
    public synchronized void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public synchronized void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
