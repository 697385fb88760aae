/*
 * Builds the file transfer objects again on each call. The repository is asked for through
 * getInstance with the remote and local data source singletons. Each use case wraps the repository
 * it gets this way, and the handler comes from UseCaseHandler.getInstance.
 */
package com.alibaba.mobileim.filetransfer;

import com.alibaba.mobileim.filetransfer.base.domain.usecase.filetransferdetail.DownloadFile;
import com.alibaba.mobileim.filetransfer.base.domain.usecase.filetransferdetail.GetPreviewUrl;
import com.alibaba.mobileim.filetransfer.datasource.filetransferdetail.FileTransferRepository;
import com.alibaba.mobileim.filetransfer.datasource.filetransferdetail.local.FileTransferLocalDataSource;
import com.alibaba.mobileim.filetransfer.datasource.filetransferdetail.remote.FileTransferRemoteDataSource;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.usecase.UseCaseHandler;

/**
 * Static factory that wires the file transfer use cases to the repository of the remote (server)
 * and local (download position) data sources.
 */
public class Injection {

    public static FileTransferRepository provideFileTransferRepository() {
        return FileTransferRepository.getInstance(FileTransferRemoteDataSource.getInstance(),
                FileTransferLocalDataSource.getInstance());
    }

    public static UseCaseHandler provideUseCaseHandler() {
        return UseCaseHandler.getInstance();
    }

    public static GetPreviewUrl provideGetPreviewUrl() {
        // Each call returns a new use case, so a caller that needs the same instance has to keep
        // it.
        return new GetPreviewUrl(provideFileTransferRepository());
    }

    public static DownloadFile provideDownloadFile() {
        // Built the same way as GetPreviewUrl, around the repository that
        // provideFileTransferRepository returns.
        return new DownloadFile(provideFileTransferRepository());
    }
}
