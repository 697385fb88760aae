/*
 * Uploads a local video through the uploader library and relays its lifecycle to an
 * UploadObservables.UploadCallback. startUpload stores the params and callback, builds a video
 * task from the local path and upload biz code, and starts it asynchronously with this object as
 * the listener. The listener methods read the stored fields, so startUpload must run first. Cancel
 * and failure become onVideoError, progress becomes onVideoProgress, and success extracts a file
 * id and URL before calling onVideoUploadCompleted.
 */
package com.taobao.taopai.business.daldafen.upload;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.taobao.taopai.business.module.upload.UploadObservables;
import com.taobao.taopai.business.module.upload.UploaderTask;
import com.taobao.taopai.business.module.upload.UploaderTaskException;
import com.taobao.taopai.logging.Log;
import com.brinoro.export.ITaskListener;
import com.brinoro.export.ITaskResult;
import com.brinoro.export.IUploaderTask;
import com.brinoro.export.TaskError;
import com.brinoro.export.UploaderCreator;

import java.util.HashMap;
import java.util.concurrent.CancellationException;

public class UploadVideoExecutor implements ITaskListener {
    /**
     * Set by startUpload and read by the listener callbacks; null until the first upload starts.
     */
    private UploadParams uploadParams;
    private UploadObservables.UploadCallback callback;
    /**
     * Filled in by onSuccess: fileId from the business result JSON, fileUrl from the task result.
     */
    private String fileId;
    private String fileUrl;

    public UploadVideoExecutor() {
    }

    /**
     * Overwrites any previously stored params and callback, so reusing one executor for a second
     * upload sends the earlier upload's later events to the new callback.
     */
    public void startUpload(UploadParams uploadParams, UploadObservables.UploadCallback callback) {
        this.uploadParams = uploadParams;
        this.callback = callback;
        // 创建上传请求
        UploaderTask.Builder builder = UploaderTask.newVideoBuilder();
        builder.setFilePath(this.uploadParams.mLocalVideoPath);
        builder.setBizType(this.uploadParams.mUploadVideoBizCode);
        UploaderTask task = builder.build();
        // This executor is registered as the task listener, and the Handler passed along is bound
        // to the main looper.
        UploaderCreator.a().uploadAsync(task, this, new Handler(Looper.getMainLooper()));
    }

    @Override
    public void onCancel(IUploaderTask iUploaderTask) {
        Log.debug("Upload", "onUploadCancelled:video " + callback);
        if (callback != null) {
            // Cancellation reaches the caller through the error path as a CancellationException,
            // which callers can tell apart from an upload failure.
            callback.onVideoError(new CancellationException());
        }
    }

    @Override
    public void onFailure(IUploaderTask iUploaderTask, TaskError error) {
        Log.debug("Upload", "onUploadFailed:video " + callback);
        if (this.callback != null) {
            // The library's TaskError is wrapped in UploaderTaskException before reaching the
            // callback.
            callback.onVideoError(new UploaderTaskException(error));
        }
    }

    /**
     * Pause, resume, start and wait events are not forwarded to the callback.
     */
    @Override
    public void onPause(IUploaderTask iUploaderTask) {

    }

    @Override
    public void onProgress(IUploaderTask iUploaderTask, int progress) {
        Log.debug("Upload", "onUploading:video " + callback + ",pro=" + progress);
        if (this.callback != null) {
            callback.onVideoProgress(progress);
        }
    }

    @Override
    public void onResume(IUploaderTask iUploaderTask) {

    }

    @Override
    public void onStart(IUploaderTask iUploaderTask) {

    }

    @Override
    public void onWait(IUploaderTask iUploaderTask) {

    }

    @Override
    public void onSuccess(IUploaderTask iUploaderTask, ITaskResult data) {
        Log.debug("Upload", "onUploadComplete:video " + callback);
        // The business result is read as a JSON object of string values, and the file id is taken
        // from its mediaCloudFileId key; if parsing yields null, fileId keeps whatever value it
        // had before.
        HashMap hashMap = JSON.parseObject(data.getBizResult(), new TypeReference<HashMap<String, String>>() {
        });
        if (hashMap != null) {
            this.fileId = (String) hashMap.get("mediaCloudFileId");
        }
        this.fileUrl = data.getFileUrl();
        // With no callback, the file id and URL are still stored in the fields, but nobody is
        // notified.
        if (callback == null) {
            return;
        }

        UploadResultModel result = new UploadResultModel(fileId, fileUrl);
        final String itemId = uploadParams.mItemId;
        final String coverUrl = uploadParams.mCoverUrl;
        final String title = uploadParams.mTitle;

        if (callback != null) {
            callback.onVideoUploadCompleted(fileId, fileUrl);
        }
    }
}
