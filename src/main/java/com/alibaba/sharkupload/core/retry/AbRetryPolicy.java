package com.alibaba.sharkupload.core.retry;

import com.alibaba.sharkupload.core.UploadRequest;
import com.alibaba.sharkupload.core.history.bean.FileSegment;
import com.alibaba.sharkupload.core.upload.IUploader;

/**
 * Decides whether a failed segment of the request is tried again: retry returns -1 for no more
 * tries, 0 to try again at once, or the delay in ms before the next try.
 */
public abstract class AbRetryPolicy {
    protected UploadRequest uploadRequest;

    public AbRetryPolicy(UploadRequest request) {
        this.uploadRequest = request;
    }

    public abstract long retry(FileSegment fileSegment, IUploader.UploadInfo uploadInfo, IUploader.UploadResult result);
}
