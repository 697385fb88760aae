/*
 * Carries one download's state through the six DownloadFileCallback events of
 * IFileTransferDataSource, each of which is handed an object of this type. It holds no logic:
 * every field keeps its Java default (false, 0, null) until a setter runs, and nothing checks that
 * progress, path and error agree with suc.
 */
package com.alibaba.mobileim.filetransfer.base.domain.model.response;

import com.alibaba.mobileim.filetransfer.datasource.filetransferdetail.remote.NetBigFileDownloader;

/**
 * State of one file download: its progress (0 to 100), the downloader doing it, the saved path when
 * done, or the error code and tip (-1003 to -1006 are the virus scan's blocks).
 */
public class ResponseDownloadFile {

    private boolean suc;

    /**
     * The unique id of the file the event is about.
     */
    private String unqId;

    private int progress;

    private String filePath;

    private int errorCode;

    private String errorTip;

    /**
     * The running downloader, held so that the receiver of an event can reach the download itself;
     * null until set.
     */
    private NetBigFileDownloader downloader;

    public boolean isSuc() {
        return suc;
    }

    public void setSuc(boolean suc) {
        this.suc = suc;
    }

    public String getUnqId() {
        return unqId;
    }

    public void setUnqId(String unqId) {
        this.unqId = unqId;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorTip() {
        return errorTip;
    }

    public void setErrorTip(String errorTip) {
        this.errorTip = errorTip;
    }

    public NetBigFileDownloader getDownloader() {
        return downloader;
    }

    public void setDownloader(NetBigFileDownloader downloader) {
        this.downloader = downloader;
    }
}
