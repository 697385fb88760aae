package com.alibaba.sharkupload.core;

import com.alibaba.sharkupload.core.retry.AbRetryPolicy;
import com.alibaba.sharkupload.core.schedule.IScheduler;
import com.alibaba.sharkupload.core.segment.SizeDecisionMaker;
import com.alibaba.sharkupload.core.upload.IUploader;
import com.alibaba.sharkupload.core.upload.parse.IUploadResultParser;

/**
 * One upload of a request, run by the scheduler on the thread pool. The key (K) keeps units of
 * the same file in line; status is the scheduler's (2 queued, 3 running, 4 done, 5 failed, 6 cancelled).
 */
public abstract class AbUploadUnit<K> implements Runnable {
    protected final UploadRequest request;
    protected final IScheduler scheduler;
    protected final IUploadResultParser resultParser;
    protected final SizeDecisionMaker sizeDecisionMaker;
    protected final AbRetryPolicy retryPolicy;
    protected final IUploader uploader;
    private volatile int status;

    public AbUploadUnit(UploadRequest request, IScheduler scheduler, IUploadResultParser parser, SizeDecisionMaker maker, AbRetryPolicy policy, IUploader uploader) {
        this.request = request;
        this.scheduler = scheduler;
        this.resultParser = parser;
        this.sizeDecisionMaker = maker;
        this.retryPolicy = policy;
        this.uploader = uploader;
    }

    public UploadRequest getRequest() {
        return request;
    }

    /**
     * Worked out again on each call (getFileKey), so a request whose key was cleared gets a new one.
     */
    @SuppressWarnings("unchecked")
    public K getKey() {
        return (K) getFileKey();
    }

    public abstract Object getFileKey();

    public abstract void upload2();

    @Override
    public void run() {
        upload2();
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getUploadStatus() {
        return status;
    }

    /**
     * The outcome of the upload (4 success, 5 failure), kept in the same status.
     */
    public void setUploadStatus(int status) {
        this.status = status;
    }
}
