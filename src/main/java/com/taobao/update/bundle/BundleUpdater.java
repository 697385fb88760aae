/*
 * Keeps one static list of progress listeners and calls each on the caller's thread, in the order
 * they registered, for every step result and for the final result.
 */
package com.taobao.update.bundle;

import com.taobao.update.result.BundleUpdateStep;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 动态部署进度的监听: 每一步的结果和最终结果
 */
public class BundleUpdater {

    public interface UpdateStateLister {
        void onStateUpdated(BundleUpdateStep step, boolean success, String msg);

        void onUpdateFinish(Boolean success);
    }

    /** A listener may unregister itself while it is told. */
    private static final List<UpdateStateLister> sListers = new CopyOnWriteArrayList<>();

    public static void registUpdateLister(UpdateStateLister lister) {
        // A null listener, or one already in the list, is not added again.
        if (lister != null && !sListers.contains(lister)) {
            sListers.add(lister);
        }
    }

    public static void unRegistUpdateLister(UpdateStateLister lister) {
        sListers.remove(lister);
    }

    public static void notifyUpdateState(BundleUpdateStep step, boolean success, String msg) {
        // The loop walks a snapshot of the list, so a listener registered while this runs is not
        // told of this step.
        for (UpdateStateLister lister : sListers) {
            lister.onStateUpdated(step, success, msg);
        }
    }

    public static void notifyFinish(boolean success) {
        for (UpdateStateLister lister : sListers) {
            lister.onUpdateFinish(success);
        }
    }
}
