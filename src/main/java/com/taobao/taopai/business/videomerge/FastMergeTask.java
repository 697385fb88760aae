/*
 * Runs one Rx chain per start. The project's snapshot video track is fetched, its file is copied
 * to the output on an io thread, and the output path is delivered on the main thread. On success
 * the callback gets progress 1 and then the path. Any error, including a failed copy, reaches
 * onError. cancel disposes the chain, after which no further result is delivered.
 */
package com.taobao.taopai.business.videomerge;

import android.content.Context;

import com.taobao.taopai.business.session.SessionBootstrap;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.business.util.FileUtil;
import com.taobao.taopai.logging.Log;
import com.taobao.tixel.nle.ProjectCompat;

import java.io.File;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The export of a project with no edits: its clips are only joined (the project's snapshot video
 * track, made by the media joiner) and the joined file is copied to the output, with no
 * compositing.
 */
class FastMergeTask {
    private final Context context;

    private final IExportCallBack callback;

    /**
     * Holds only the latest chain. A second start replaces it, and cancel then disposes only the
     * newer one.
     */
    private Disposable task;

    FastMergeTask(Context context, IExportCallBack callback) {
        this.context = context;
        this.callback = callback;
    }

    void start(SessionBootstrap bootstrap, SessionClient client, File outputFile, boolean ultraFast, int reuseFlag) {
        Log.infoFormatted("FastMergeTask", "export to %s: ultraFast=%b reuse=%d", outputFile, ultraFast, reuseFlag);
        task = ProjectCompat.getSnapshotVideoTrack2(client.getProject())
            .map(track -> {
                FileUtil.copyFile(new File(track.getPath()), outputFile);
                return outputFile.getAbsolutePath();
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::onComplete, this::onError);
    }

    void cancel() {
        if (null != task) {
            task.dispose();
        }
    }

    private void onComplete(String path) {
        if (null != callback) {
            callback.onProgress(1);
            callback.onComplete(path);
        }
    }

    private void onError(Throwable error) {
        if (null != callback) {
            // Throwables that are not Exceptions, such as Errors, are wrapped, since the callback
            // takes an Exception.
            callback.onError(error instanceof Exception ? (Exception) error : new Exception(error));
        }
    }
}
