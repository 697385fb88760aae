/*
 * Callbacks for share-video upload tasks: progress, completion, removal and errors for each task,
 * plus changes in the total number of tasks.
 */
package com.taobao.taopai.business.module.upload;

import com.taobao.taopai.business.share.model.ShareVideoInfo;

/**
 * 关于任务的监听
 */
public interface TaskListener {
    void onTaskCompleted(ShareVideoInfo info);

    void onTaskRemove(ShareVideoInfo info);

    void onProgress(ShareVideoInfo info, int percent);

    void onTaskCountChanged(int count);

    void onError(ShareVideoInfo info, Throwable throwable);
}
