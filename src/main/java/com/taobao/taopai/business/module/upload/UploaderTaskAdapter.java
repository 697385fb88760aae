/*
 * Bridges one upload's ITaskListener callbacks to RxJava. The final result or failure goes to a
 * SingleEmitter, while start, progress, pause and resume go as integers to an optional Observer.
 * Disposing the Single cancels the upload through the IUploaderManager.
 */
package com.taobao.taopai.business.module.upload;

import android.support.annotation.Nullable;

import com.brinoro.export.ITaskListener;
import com.brinoro.export.ITaskResult;
import com.brinoro.export.IUploaderManager;
import com.brinoro.export.IUploaderTask;
import com.brinoro.export.TaskError;

import io.reactivex.Observer;
import io.reactivex.SingleEmitter;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Cancellable;

import java.util.concurrent.CancellationException;

public class UploaderTaskAdapter implements ITaskListener, Cancellable, Disposable {

    private final IUploaderManager uploaderManager;
    private final UploaderTask task;
    private final SingleEmitter<ITaskResult> emitter;
    private final Observer<Integer> observer;
    private final int errorType;

    protected boolean disposed;

    public UploaderTaskAdapter(
        IUploaderManager uploaderManager,
        UploaderTask task,
        SingleEmitter<ITaskResult> emitter,
        @Nullable Observer<Integer> observer,
        int errorType
    ) {
        this.uploaderManager = uploaderManager;
        this.emitter = emitter;
        this.observer = observer;
        this.task = task;
        this.errorType = errorType;
        // The observer gets this adapter as its Disposable before any value, as RxJava expects
        // onSubscribe to come first.
        if (null != observer) {
            observer.onSubscribe(this);
        }
        // Registered as the emitter's Cancellable, so disposing the Single runs cancel, which asks
        // the manager to cancel the task asynchronously.
        emitter.setCancellable(this);
    }

    @Override
    public void cancel() {
        uploaderManager.cancelAsync(task);
    }

    @Override
    public void dispose() {
        // Only sets the flag that isDisposed reads. The upload keeps running, and callbacks still
        // reach the observer.
        this.disposed = true;
    }

    @Override
    public boolean isDisposed() {
        return disposed;
    }

    @Override
    public void onCancel(IUploaderTask task) {
        // Skips the terminal event when the Single's subscriber has already disposed, for example
        // after a cancel it started.
        if (!emitter.isDisposed()) {
            emitter.onError(new CancellationException());
        }
    }

    @Override
    public void onFailure(IUploaderTask task, TaskError taskError) {
        if (!emitter.isDisposed()) {
            // The failure is wrapped together with the constructor's errorType, so subscribers can
            // tell which kind of upload failed.
            emitter.onError(new UploaderTaskException(taskError, errorType));
        }
    }

    @Override
    public void onPause(IUploaderTask task) {
        if (null != observer) {
            // State changes arrive as codes in the progress stream: -1 paused, -2 resumed, 0
            // started. Real percentages come from onProgress.
            observer.onNext(-1);
        }
    }

    @Override
    public void onProgress(IUploaderTask task, int progress) {
        if (null != observer) {
            observer.onNext(progress);
        }
    }

    @Override
    public void onResume(IUploaderTask task) {
        if (null != observer) {
            observer.onNext(-2);
        }
    }

    @Override
    public void onStart(IUploaderTask task) {
        if (null != observer) {
            observer.onNext(0);
        }
    }

    @Override
    public void onSuccess(IUploaderTask task, ITaskResult result) {
        if (null != observer) {
            // The observer completes before the Single succeeds, so progress handlers finish
            // first.
            observer.onComplete();
        }
        if (!emitter.isDisposed()) {
            emitter.onSuccess(result);
        }
    }

    @Override
    public void onWait(IUploaderTask task) {

	}

}
