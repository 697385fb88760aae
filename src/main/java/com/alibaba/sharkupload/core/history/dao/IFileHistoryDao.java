package com.alibaba.sharkupload.core.history.dao;

import com.alibaba.sharkupload.core.history.bean.FileHistoryEntity;
import com.alibaba.sharkupload.core.history.bean.FileKey;

/**
 * Storage of the upload history of files (which segments are up), given by the host.
 */
public interface IFileHistoryDao {
    FileHistoryEntity queryFileHistory(FileKey key);

    void replaceFileHistory(FileKey key, FileHistoryEntity newHistory);

    void deleteFileHistory(FileKey key);

    boolean isSaveFileHistory();
}
