/*
 * Declares the contract that the remote and local sources share. Three callback types carry the
 * asynchronous answers of the url and download calls, and each has a success path and a failure
 * path. The read, save, pause and cancel calls instead write their outcome into a response object
 * that the caller creates and keeps, so the caller reads the result from its own object.
 */
package com.alibaba.mobileim.filetransfer.datasource.filetransferdetail;

import com.alibaba.mobileim.filetransfer.base.domain.model.request.RequestCancelDownload;
import com.alibaba.mobileim.filetransfer.base.domain.model.request.RequestDownloadFile;
import com.alibaba.mobileim.filetransfer.base.domain.model.request.RequestGetDownloadUrl;
import com.alibaba.mobileim.filetransfer.base.domain.model.request.RequestGetPreviewUrl;
import com.alibaba.mobileim.filetransfer.base.domain.model.request.RequestPauseDownload;
import com.alibaba.mobileim.filetransfer.base.domain.model.request.RequestReadOrSaveDownloadPosition;
import com.alibaba.mobileim.filetransfer.base.domain.model.response.ResponseCancelDownload;
import com.alibaba.mobileim.filetransfer.base.domain.model.response.ResponseDownloadFile;
import com.alibaba.mobileim.filetransfer.base.domain.model.response.ResponseGetDownloadUrl;
import com.alibaba.mobileim.filetransfer.base.domain.model.response.ResponseGetPreviewUrl;
import com.alibaba.mobileim.filetransfer.base.domain.model.response.ResponsePauseDownload;
import com.alibaba.mobileim.filetransfer.base.domain.model.response.ResponseReadOrSaveDownloadPosition;

/**
 * Where the file transfer detail's urls, downloads and download positions come from: the remote
 * source asks the server, the local one keeps positions. Results of the url and download calls come
 * through their callbacks; the others fill in the response they are handed.
 */
public interface IFileTransferDataSource {

    /**
     * Both methods receive the same response type. On onDataNotAvailable, its errorTip is the text
     * meant for the user.
     */
    interface GetPreviewUrlCallback {
        void onLoaded(ResponseGetPreviewUrl response);

        void onDataNotAvailable(ResponseGetPreviewUrl response);
    }

    /**
     * Has the same shape as the preview callback, but its response on success also carries the
     * server's scan result next to the url.
     */
    interface GetDownloadUrlCallback {
        void onLoaded(ResponseGetDownloadUrl response);

        void onDataNotAvailable(ResponseGetDownloadUrl response);
    }

    /**
     * Reports each stage of a download as its own event rather than as one final result. Every
     * event carries a ResponseDownloadFile, whose unique id tells the receiver which file it is
     * about.
     */
    interface DownloadFileCallback {
        void onWaiting(ResponseDownloadFile rsp);

        void onDownloading(ResponseDownloadFile rsp);

        void onComplete(ResponseDownloadFile rsp);

        void onError(ResponseDownloadFile rsp);

        void onCancel(ResponseDownloadFile rsp);

        void onPaused(ResponseDownloadFile rsp);
    }

    void getDownloadUrl(RequestGetDownloadUrl request, GetDownloadUrlCallback callback);

    void getPreviewUrl(RequestGetPreviewUrl request, GetPreviewUrlCallback callback);

    /**
     * Answers through the callback rather than a return value, so a single request can report many
     * times, for example for each progress step.
     */
    void downloadFile(RequestDownloadFile request, DownloadFileCallback callback);

    /**
     * Reading and saving share one request type and one response type, so the caller tells them
     * apart only by which method it calls.
     */
    void readDownloadPosition(RequestReadOrSaveDownloadPosition request, ResponseReadOrSaveDownloadPosition response);

    void saveDownloadPosition(RequestReadOrSaveDownloadPosition request, ResponseReadOrSaveDownloadPosition response);

    void pauseDownload(RequestPauseDownload request, ResponsePauseDownload response);

    void cancelDownload(RequestCancelDownload request, ResponseCancelDownload response);
}
