/*
 * Runs a publication's uploads strictly in sequence: start keeps the callback and handler and
 * starts the first artifact, and each success of the current artifact starts the next one through
 * uploadNext. One ArtifactStatus per artifact owns its UploaderTask and listens to it, sharing the
 * job's state, current index and callback with the outer class. Listener events count only while
 * the job runs and only from the artifact at index current. start must come before cancel, since
 * finish calls the callback.
 */
package com.taobao.taopai.publish;

import android.os.Handler;

import com.brinoro.export.ITaskListener;
import com.brinoro.export.ITaskResult;
import com.brinoro.export.IUploaderManager;
import com.brinoro.export.IUploaderTask;
import com.brinoro.export.TaskError;
import com.taobao.taopai.api.publish.MutablePublicationArtifact;
import com.taobao.taopai.api.publish.PublicationArtifactStatus;
import com.taobao.taopai.api.publish.PublicationStatus;
import com.taobao.taopai.business.module.upload.UploaderTask;
import com.taobao.taopai.business.module.upload.UploaderTaskException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;

/**
 * Uploads the artifacts of one publication one after another. Each change is reported through
 * onJobUpdate; the end (all uploaded, a failure or a cancel) through onJobUpdate then onJobFinish.
 */
class PublishJob implements PublicationStatus {

    private final IUploaderManager uploaderManager;

    private final JobPublication publication;

    private final ArrayList<ArtifactStatus> artifacts = new ArrayList<>();

    private JobCallback callback;

    private Handler handler;

    private int state = STATE_RUNNING;

    private Throwable exception;

    /**
     * Starts at -1 so the first uploadNext moves to 0; with two artifacts it uploads 0 and 1, then
     * reaches 2 and completes, and an empty publication completes inside start.
     */
    private int current = -1;

    PublishJob(IUploaderManager uploaderManager, JobPublication publication) {
        this.uploaderManager = uploaderManager;
        this.publication = publication;
        for (MutablePublicationArtifact artifact : publication.getArtifacts()) {
            artifacts.add(new ArtifactStatus(artifact));
        }
    }

    public JobPublication getPublication() {
        return publication;
    }

    public void start(JobCallback callback, Handler handler) {
        this.callback = callback;
        this.handler = handler;
        uploadNext();
    }

    public void cancel() {
        // Once finished, cancel does nothing, so onJobFinish is never sent twice from here.
        if (STATE_RUNNING != state) {
            return;
        }
        // Before the first upload current is still -1 and there is no task to cancel.
        if (current >= 0 && current < artifacts.size()) {
            uploaderManager.cancelAsync(artifacts.get(current).task);
        }
        finish(STATE_CANCELLED, new CancellationException());
    }

    private void uploadNext() {
        current++;
        if (current >= artifacts.size()) {
            finish(STATE_COMPLETED, null);
            return;
        }
        ArtifactStatus status = artifacts.get(current);
        // The status is both the task's listener and the object whose events the handler delivers;
        // a refused upload fails the whole job at once.
        if (!uploaderManager.uploadAsync(status.task, status, handler)) {
            finish(STATE_FAILED, new IllegalStateException("upload not accepted"));
        }
    }

    private void finish(int state, Throwable ex) {
        // The state and exception are set before the callbacks so that getState and getException
        // already read the final values inside onJobUpdate and onJobFinish.
        this.state = state;
        this.exception = ex;
        callback.onJobUpdate(this);
        callback.onJobFinish(this);
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public Throwable getException() {
        return exception;
    }

    @Override
    public List<ArtifactStatus> getArtifacts() {
        return artifacts;
    }

    private final class ArtifactStatus implements PublicationArtifactStatus, ITaskListener {

        final UploaderTask task;

        private int progress;

        private String fileId;

        private String fileUrl;

        ArtifactStatus(MutablePublicationArtifact artifact) {
            File file = artifact.getFilePath();
            task = new UploaderTask.Builder()
                .setBizType(artifact.getBizType())
                .setFileType(artifact.getFileType())
                .setFilePath(null != file ? file.getAbsolutePath() : null)
                .build();
        }

        private boolean isCurrent() {
            // indexOf finds this object because equals is not overridden; this drops events from
            // an earlier task or arriving after finish, such as the onCancel following cancel().
            return STATE_RUNNING == state && artifacts.indexOf(this) == current;
        }

        @Override
        public int getProgress() {
            return progress;
        }

        @Override
        public String getFileId() {
            return fileId;
        }

        @Override
        public String getFileUrl() {
            return fileUrl;
        }

        @Override
        public void onStart(IUploaderTask task) {
        }

        @Override
        public void onWait(IUploaderTask task) {
        }

        @Override
        public void onPause(IUploaderTask task) {
        }

        @Override
        public void onResume(IUploaderTask task) {
        }

        @Override
        public void onProgress(IUploaderTask task, int progress) {
            if (isCurrent()) {
                this.progress = progress;
                callback.onJobUpdate(PublishJob.this);
            }
        }

        @Override
        public void onCancel(IUploaderTask task) {
            if (isCurrent()) {
                finish(STATE_CANCELLED, new CancellationException());
            }
        }

        @Override
        public void onFailure(IUploaderTask task, TaskError error) {
            if (isCurrent()) {
                finish(STATE_FAILED, new UploaderTaskException(error));
            }
        }

        @Override
        public void onSuccess(IUploaderTask task, ITaskResult result) {
            if (!isCurrent()) {
                return;
            }
            // Forced to 100 whatever the last onProgress reported, as the file is fully uploaded.
            progress = 100;
            fileUrl = result.getFileUrl();
            // fileId is read from the result map under the key "fileId", and stays null when the
            // result carries no map.
            fileId = null != result.getResult() ? result.getResult().get("fileId") : null;
            callback.onJobUpdate(PublishJob.this);
            // The update goes out before moving on, so observers see this artifact done before the
            // next starts; after the last artifact this call completes the job.
            uploadNext();
        }
    }
}
