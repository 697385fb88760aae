/*
 * Adapts a callback download into an RxJava Single of the downloaded File. Each subscription
 * builds a request for the URL and target file, starts it with a new job as listener, and stores
 * the returned id; disposing the Single calls cancel, which passes that id back to the downloader.
 * The finish callback emits the reported path as a File, and the error callback fails with an
 * ErrorCodeException carrying the message and code.
 */
package com.taobao.taopai.reactive.android;

import com.taobao.downloader.Downloader;
import com.taobao.downloader.request.DefaultDownloadListener;
import com.taobao.downloader.request.DownloadRequest;
import com.taobao.downloader.request.Item;
import com.taobao.taopai.io.ErrorCodeException;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.functions.Cancellable;

import java.io.File;

public class DownloaderJob extends DefaultDownloadListener implements Cancellable {

    private final Downloader downloader;

    private final SingleEmitter<File> emitter;

    private int requestId;

    public DownloaderJob(Downloader downloader, SingleEmitter<File> emitter) {
        this.downloader = downloader;
        this.emitter = emitter;
    }

    public static Single<File> download(String url, File file) {
        return download(Downloader.a(), url, file);
    }

    @Override
    public void cancel() {
        this.downloader.a(this.requestId);
    }

    @Override
    public void onDownloadError(String url, int errorCode, String errorMessage) {
        this.emitter.onError(new ErrorCodeException(errorMessage, errorCode));
    }

    @Override
    public void onDownloadFinish(String url, String resultFile) {
        // The path comes from the callback, not from the file passed to download.
        final File file = new File(resultFile);
        this.emitter.onSuccess(file);
    }

    public static Single<File> download(Downloader downloader, String url, File file) {
        return Single.create((SingleEmitter<File> emitter) -> {
            final DownloadRequest request = new DownloadRequest();
            request.b.a = "taopai";

            final Item item = new Item();

            // store the file to a specific location
            item.d = file.getName();

            item.a = url;
            request.b.g = file.getParent();

            request.a.add(item);

            final DownloaderJob job = new DownloaderJob(downloader, emitter);
            // Registered before the downloader call so a disposal arriving during the download
            // reaches cancel.
            emitter.setCancellable(job);

            job.requestId = downloader.a(request, job);
        });
    }
}
