package com.taobao.taopai.business.module.upload;

import com.taobao.taopai.business.share.model.ShareVideoInfo;

/**
 * A TaskListener that ignores every event; listeners override the ones they need.
 */
public class TaskListenerImpl implements TaskListener {

    @Override
    public void onTaskCompleted(ShareVideoInfo info) {
    }

    @Override
    public void onTaskRemove(ShareVideoInfo info) {
    }

    @Override
    public void onProgress(ShareVideoInfo info, int percent) {
    }

    @Override
    public void onTaskCountChanged(int count) {
    }

    @Override
    public void onError(ShareVideoInfo info, Throwable throwable) {
    }
}
