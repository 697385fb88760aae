package com.taobao.taopai.business.videomerge;

import android.content.Context;

import com.taobao.taopai.business.session.SessionBootstrap;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.logging.Log;
import com.taobao.tixel.api.media.CompositionExporter;

import java.io.File;

/**
 * The standard export of an edit: the compositing exporter of the session renders the project,
 * with its effects, into the output file. Progress goes to the callback as a fraction of the
 * duration.
 */
class MergeTask {
    private final Context context;

    private final IExportCallBack callback;

    private CompositionExporter exporter;

    private File outputFile;

    MergeTask(Context context, IExportCallBack callback) {
        this.context = context;
        this.callback = callback;
    }

    void start(SessionBootstrap bootstrap, SessionClient client, File outputFile, boolean ultraFast, int reuseFlag) {
        Log.infoFormatted("MergeTask", "export to %s: ultraFast=%b reuse=%d", outputFile, ultraFast, reuseFlag);
        this.outputFile = outputFile;
        exporter = bootstrap.createExporter(client);
        // the shard mask of the tracks that go into the export, as the publish flow sets it
        exporter.setQuality(-131073);
        exporter.setErrorCallback(this::onError);
        exporter.setEventCallback(this::onComplete);
        exporter.setProgressCallback(this::onProgress);
        exporter.setOutputFile(outputFile);
        exporter.start();
    }

    void cancel() {
        if (null != exporter) {
            exporter.cancel();
        }
    }

    private void onProgress(CompositionExporter exporter, int id, float progress) {
        if (null != callback) {
            // the exporter's getProgress() is the duration the progress runs up to
            callback.onProgress(progress / exporter.getProgress());
        }
    }

    private void onComplete(CompositionExporter exporter, String result) {
        if (null != callback) {
            callback.onComplete(null != result ? result : outputFile.getAbsolutePath());
        }
    }

    private void onError(CompositionExporter exporter, Throwable error) {
        if (null != callback) {
            callback.onError(error instanceof Exception ? (Exception) error : new Exception(error));
        }
    }
}
