package com.alibaba.mobileim.filetransfer.filetransferdetail;

import android.content.Intent;

import com.taobao.message.datasdk.ext.wx.mimsc.FileTransferMsg;

import java.util.Set;

/**
 * The file transfer detail page (View), what drives it (Presenter) and the download button's own
 * presenter. Download states, as the download broadcasts give them: 2 not downloaded or cancelled,
 * 3 done, 4 downloading, 5 paused, 6 failed.
 */
public interface FileTransferDetailContract {

    interface View {
        void setPresenter(Presenter presenter);

        /** The download button's presenter, which hands itself to the view it drives. */
        void setBtnPresenter(IFileTransferBtnPresenter btnPresenter);

        void showNoNetWork();

        void showNotOnLine();

        void loadPreview(String url);

        void showDownloadStatus(int downloadStatus, int progress);
    }

    interface Presenter {
        void getFileTransferDetail();

        String getAccount();

        FileTransferMsg getFileTransferMsg();

        void start();

        void stop();

        void result(int requestCode, int resultCode);

        void onActivityResult(int requestCode, int resultCode, Intent intent);

        void onDestroy();
    }

    interface IFileTransferBtnPresenter {
        FileTransferMsg getFileTransferMsg();

        void updateBtnVisibilityStatus(int downloadStatus, int progress);

        Set<String> getDownloadingSet();

        void download();
    }
}
