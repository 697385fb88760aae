/*
 * Base class for one named step of an AppLauncherV2 launch; subclasses do their work in execute.
 * Registering listeners, looking up this job's listeners and reporting errors all go through the
 * owning launcher, keyed by the job name.
 */
package com.taobao.windmill.bundle.container.launcher;

import android.content.Context;

import com.taobao.windmill.basic.IBasicContext;
import com.taobao.windmill.bundle.container.core.IWMLContext;

import java.io.Serializable;
import java.util.List;

public abstract class AbsLauncherJob implements Serializable{
    public enum ThreadType {
        Main,
        Launcher,
        New;
    }

    protected String mJobName;
    protected AppLauncherV2 mLauncher;

    public AbsLauncherJob(String jobName, AppLauncherV2 launcher) {
        mJobName = jobName;
        mLauncher = launcher;
    }

    public abstract boolean execute(Context context, IWMLContext wmlContext, LauncherContext launcherContext);

    protected void addJobListener(String jobName, LauncherJobListener listener) {
        mLauncher.addJobListener(jobName, listener);
    }

    protected List<LauncherJobListener> getListener() {
        return mLauncher.getJobListener(mJobName);
    }

    /**
     * Returns the launcher context's id only when that context is an IBasicContext, otherwise
     * null.
     */
    protected String getLogId() {
        String logId = null;
        if (mLauncher.mContext instanceof IBasicContext) {
            logId = ((IBasicContext)mLauncher.mContext).getContextId();
        }
        return logId;
    }

    /**
     * Errors are reported to the launcher under this job's name, not handled locally.
     */
    protected void onJobError(LauncherError error) {
        mLauncher.onError(mJobName, error);
    }
}
