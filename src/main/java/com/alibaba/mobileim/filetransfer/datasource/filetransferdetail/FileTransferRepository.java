/*
 * Routes each file transfer operation to one of two data sources held by a process-wide singleton.
 * The URL lookups, file download, pause and cancel go to the remote source, while reading and
 * saving the download position go to the local source. Callers get the shared object through
 * getInstance, and destroyInstance clears it so the next getInstance call builds a new one from
 * the sources it is given. The repository keeps no results of its own: each one travels back
 * through the callback or response object the caller passes in.
 */
package com.alibaba.mobileim.filetransfer.datasource.filetransferdetail;

import android.support.annotation.NonNull;

import com.alibaba.mobileim.filetransfer.base.domain.model.request.RequestCancelDownload;
import com.alibaba.mobileim.filetransfer.base.domain.model.request.RequestDownloadFile;
import com.alibaba.mobileim.filetransfer.base.domain.model.request.RequestGetDownloadUrl;
import com.alibaba.mobileim.filetransfer.base.domain.model.request.RequestGetPreviewUrl;
import com.alibaba.mobileim.filetransfer.base.domain.model.request.RequestPauseDownload;
import com.alibaba.mobileim.filetransfer.base.domain.model.request.RequestReadOrSaveDownloadPosition;
import com.alibaba.mobileim.filetransfer.base.domain.model.response.ResponseCancelDownload;
import com.alibaba.mobileim.filetransfer.base.domain.model.response.ResponsePauseDownload;
import com.alibaba.mobileim.filetransfer.base.domain.model.response.ResponseReadOrSaveDownloadPosition;
import com.taobao.message.ui.expression.wangxin.expressionpkg.utils.ActivityUtils;

/**
 * Delegates file transfer operations to the remote and local data sources.
 */

public class FileTransferRepository implements IFileTransferDataSource {

    /**
     * Shared singleton. Once set, getInstance returns it and ignores the data sources passed to
     * later calls until destroyInstance resets it to null.
     */
    private static FileTransferRepository INSTANCE = null;
    private final IFileTransferDataSource mFileTransferRemoteDataSource;
    private final IFileTransferDataSource mFileTransferLocalDataSource;

    boolean mCacheIsDirty = false;
    // Prevent direct instantiation.
    private FileTransferRepository(@NonNull IFileTransferDataSource fileTransferRemoteDataSource,
                                   @NonNull IFileTransferDataSource fileTransferLocalDataSource) {
        // Both sources are checked at construction, so the delegating methods below call them with
        // no further null checks.
        mFileTransferRemoteDataSource = ActivityUtils.checkNotNull(fileTransferRemoteDataSource);
        mFileTransferLocalDataSource = ActivityUtils.checkNotNull(fileTransferLocalDataSource);
    }

    public static FileTransferRepository getInstance(IFileTransferDataSource fileTransferRemoteDataSource,
                                              IFileTransferDataSource fileTransferLocalDataSource) {
        // Creation is lazy. For example, getInstance(remoteA, localA) followed by
        // getInstance(remoteB, localB) returns the same repository, still delegating to remoteA
        // and localA.
        if (INSTANCE == null) {
            INSTANCE = new FileTransferRepository(fileTransferRemoteDataSource, fileTransferLocalDataSource);
        }
        return INSTANCE;
    }

    /**
     * Used to force {@link #getInstance(IFileTransferDataSource, IFileTransferDataSource)} to create a new instance
     * next time it's called.
     */
    public static void destroyInstance() {
        INSTANCE = null;
    }

    @Override
    public void getDownloadUrl(RequestGetDownloadUrl request,GetDownloadUrlCallback callback){
        mFileTransferRemoteDataSource.getDownloadUrl(request, callback);
    }

    @Override
    public void getPreviewUrl(RequestGetPreviewUrl request,GetPreviewUrlCallback callback){
        mFileTransferRemoteDataSource.getPreviewUrl(request, callback);
    }

    @Override
    public void downloadFile(RequestDownloadFile request,DownloadFileCallback callback){
        mFileTransferRemoteDataSource.downloadFile(request, callback);
    }

    @Override
    public void readDownloadPosition(RequestReadOrSaveDownloadPosition request,ResponseReadOrSaveDownloadPosition response){
        // Position reads and saves use the local source and fill the caller's response object
        // instead of calling back.
        mFileTransferLocalDataSource.readDownloadPosition(request, response);
    }

    @Override
    public void saveDownloadPosition(RequestReadOrSaveDownloadPosition request,ResponseReadOrSaveDownloadPosition response){
        mFileTransferLocalDataSource.saveDownloadPosition(request, response);
    }

    @Override
    public void pauseDownload(RequestPauseDownload request,ResponsePauseDownload response){
        // Pause and cancel use the remote source, like the URL and download calls above, and pass
        // the caller's response object straight through.
        mFileTransferRemoteDataSource.pauseDownload(request, response);
    }

    @Override
    public void cancelDownload(RequestCancelDownload request,ResponseCancelDownload response){
        mFileTransferRemoteDataSource.cancelDownload(request, response);
    }

}
