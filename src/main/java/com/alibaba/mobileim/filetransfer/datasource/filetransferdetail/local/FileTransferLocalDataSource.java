/*
 * Local implementation of IFileTransferDataSource, reached through a lazily created singleton.
 * FileTransferRepository sends it the download-position reads and saves and sends every other
 * operation to its remote source. Each method here has an empty body, so a call returns at once
 * and leaves the passed request, response or callback as it was.
 */
package com.alibaba.mobileim.filetransfer.datasource.filetransferdetail.local;

import com.alibaba.mobileim.filetransfer.base.domain.model.request.RequestCancelDownload;
import com.alibaba.mobileim.filetransfer.base.domain.model.request.RequestDownloadFile;
import com.alibaba.mobileim.filetransfer.base.domain.model.request.RequestGetDownloadUrl;
import com.alibaba.mobileim.filetransfer.base.domain.model.request.RequestGetPreviewUrl;
import com.alibaba.mobileim.filetransfer.base.domain.model.request.RequestPauseDownload;
import com.alibaba.mobileim.filetransfer.base.domain.model.request.RequestReadOrSaveDownloadPosition;
import com.alibaba.mobileim.filetransfer.base.domain.model.response.ResponseCancelDownload;
import com.alibaba.mobileim.filetransfer.base.domain.model.response.ResponsePauseDownload;
import com.alibaba.mobileim.filetransfer.base.domain.model.response.ResponseReadOrSaveDownloadPosition;
import com.alibaba.mobileim.filetransfer.datasource.filetransferdetail.IFileTransferDataSource;

public class FileTransferLocalDataSource implements IFileTransferDataSource {

    /**
     * Created on the first getInstance call and kept from then on. Unlike the repository, this
     * class has no method that resets it.
     */
    private static FileTransferLocalDataSource INSTANCE = null;

    // Prevent direct instantiation.
    private FileTransferLocalDataSource() {
    }

    public static FileTransferLocalDataSource getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new FileTransferLocalDataSource();
        }
        return INSTANCE;
    }

    @Override
    public void getDownloadUrl(RequestGetDownloadUrl request,GetDownloadUrlCallback callback) {

    }

    @Override
    public void getPreviewUrl(RequestGetPreviewUrl request,GetPreviewUrlCallback callback) {

    }

    @Override
    public void downloadFile(RequestDownloadFile request,DownloadFileCallback callback) {

    }

    /**
     * FileTransferRepository.readDownloadPosition calls this with the caller's response object. On
     * the save path that object is the one SaveDownloadPosition builds, so a value written into it
     * would reach the use-case callback.
     */
    @Override
    public void readDownloadPosition(RequestReadOrSaveDownloadPosition request, ResponseReadOrSaveDownloadPosition response) {

    }

    @Override
    public void saveDownloadPosition(RequestReadOrSaveDownloadPosition request,ResponseReadOrSaveDownloadPosition response) {

    }

    @Override
    public void pauseDownload(RequestPauseDownload request,ResponsePauseDownload response) {

    }

    @Override
    public void cancelDownload(RequestCancelDownload request,ResponseCancelDownload response) {

    }
}
