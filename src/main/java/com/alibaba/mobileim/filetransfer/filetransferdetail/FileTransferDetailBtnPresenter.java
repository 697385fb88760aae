package com.alibaba.mobileim.filetransfer.filetransferdetail;

import com.alibaba.mobileim.filetransfer.Injection;
import com.alibaba.mobileim.filetransfer.base.domain.model.request.RequestDownloadFile;
import com.alibaba.mobileim.filetransfer.base.domain.usecase.filetransferdetail.DownloadFile;
import com.alibaba.mobileim.filetransfer.utils.FileTransferUtils;
import com.taobao.message.datasdk.ext.wx.mimsc.FileTransferMsg;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The detail page's download button: shows the file's download state (done when the file and its
 * ".finished" mark are on disk) and starts a download, whose progress comes back through the
 * download broadcasts the page presenter hands on.
 */
public class FileTransferDetailBtnPresenter implements FileTransferDetailContract.IFileTransferBtnPresenter {

    /** Files whose download this page started and that have not ended. */
    private static final Set<String> sDownloadingSet = Collections.synchronizedSet(new HashSet<String>());

    private final FileTransferDetailContract.View mView;

    private final FileTransferMsg mFileTransferMsg;

    private final String mAccount;

    public FileTransferDetailBtnPresenter(FileTransferDetailContract.View view, FileTransferMsg fileTransferMsg, String account) {
        mView = view;
        mFileTransferMsg = fileTransferMsg;
        mAccount = account;
        mView.setBtnPresenter(this);
        int status = FileTransferUtils.getFileDownloadStatus(fileTransferMsg.getUnqName(), fileTransferMsg.getUnqId(), account);
        if (status != 3 && sDownloadingSet.contains(fileTransferMsg.getUnqId())) {
            status = 4;
        } else if (status == 4) {
            // a partial file that no download is writing: it was paused
            status = 5;
        }
        mView.showDownloadStatus(status, -1);
    }

    @Override
    public FileTransferMsg getFileTransferMsg() {
        return mFileTransferMsg;
    }

    @Override
    public void updateBtnVisibilityStatus(int downloadStatus, int progress) {
        if (downloadStatus != 4) {
            sDownloadingSet.remove(mFileTransferMsg.getUnqId());
        }
        mView.showDownloadStatus(downloadStatus, progress);
    }

    @Override
    public Set<String> getDownloadingSet() {
        return sDownloadingSet;
    }

    @Override
    public void download() {
        if (!sDownloadingSet.add(mFileTransferMsg.getUnqId())) {
            return;
        }
        mView.showDownloadStatus(4, 0);
        RequestDownloadFile request = new RequestDownloadFile(mAccount, mFileTransferMsg, false);
        Injection.provideUseCaseHandler().execute(Injection.provideDownloadFile(),
                new DownloadFile.RequestValues(request), 1, new DownloadFileStaticCallback());
    }
}
