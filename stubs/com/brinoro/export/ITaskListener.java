// Stand-in for the upload progress and result callbacks.
package com.brinoro.export;

public interface ITaskListener {
    void onStart(IUploaderTask task);

    void onWait(IUploaderTask task);

    void onPause(IUploaderTask task);

    void onResume(IUploaderTask task);

    void onProgress(IUploaderTask task, int progress);

    void onCancel(IUploaderTask task);

    void onFailure(IUploaderTask task, TaskError error);

    void onSuccess(IUploaderTask task, ITaskResult result);
}
