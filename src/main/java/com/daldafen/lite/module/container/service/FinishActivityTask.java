/*
 * Finishes the QnWMLActivity held by a VersionCheckListener when posted to the main looper,
 * logging and swallowing any failure thrown by finish.
 */
package com.daldafen.lite.module.container.service;

import com.daldafen.lite.module.container.utils.LogUtil;

class FinishActivityTask implements Runnable {

    final VersionCheckListener listener;

    FinishActivityTask(VersionCheckListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
                try {
                    LogUtil.logDebug("ActivityLifeCycle", "QnWMLActivity finish");
                    listener.activity.finish();
                } catch (Throwable e){
                    e.printStackTrace();
                    LogUtil.logErrorWithThrowable("Error", e.getMessage(), e);
                }
            }
}
