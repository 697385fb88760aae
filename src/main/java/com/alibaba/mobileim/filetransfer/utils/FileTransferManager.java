/*
 * Holds one process-wide instance, created on the first getInstance call, that keeps a map of
 * big-file downloaders by string key and a single text value for the top download detail. Callers
 * read and change the map directly through its getter, so all users of the instance share one set
 * of downloaders.
 */
package com.alibaba.mobileim.filetransfer.utils;

import com.alibaba.mobileim.filetransfer.datasource.filetransferdetail.remote.NetBigFileDownloader;

import java.util.HashMap;

public class FileTransferManager {
    private HashMap<String, NetBigFileDownloader> downloadMap;
    private static FileTransferManager INSTANCE = null;
    /**
     * top user download
     */
    private String topFileTransferDownloadDetail;
    private FileTransferManager() {
        downloadMap = new HashMap<String, NetBigFileDownloader>();
        topFileTransferDownloadDetail = "";
    }

    public static FileTransferManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new FileTransferManager();
        }
        return INSTANCE;
    }

    /**
     * Returns the live map, not a copy, so a caller's puts and removes change the shared state
     * that every other caller sees.
     */
    public HashMap<String, NetBigFileDownloader> getDownloadMap() {
        return downloadMap;
    }

    public String getTopFileTransferDownloadDetail() {
        return topFileTransferDownloadDetail;
    }

    public void setTopFileTransferDownloadDetail(String topFileTransferDownloadDetail) {
        this.topFileTransferDownloadDetail = topFileTransferDownloadDetail;
    }
}
