/*
 * Routes history reads and writes, through one shared instance, to an IFileHistoryDao supplied
 * from outside, converting between FileHistory and the stored entity on the way. setDao must be
 * called before any other method, since each forwards to the stored dao. queryFileHistory turns a
 * missing entity into null, and saveFileHistory ignores a null history.
 */
package com.alibaba.sharkupload.core.history.dao;

import com.alibaba.sharkupload.core.history.bean.FileHistory;
import com.alibaba.sharkupload.core.history.bean.FileHistoryEntity;
import com.alibaba.sharkupload.core.history.bean.FileKey;

/**
 * 历史数据读取的对外Dao
 */
public class FileHistoryDaoProxy {
    private static FileHistoryDaoProxy instance = new FileHistoryDaoProxy();

    public static FileHistoryDaoProxy getInstance() {
        return instance;
    }

    private FileHistoryDaoProxy() {
    }

    private IFileHistoryDao dao;

    public void setDao(IFileHistoryDao dao) {
        this.dao = dao;
    }

    public void deleteFileHistory(FileKey key) {
        dao.deleteFileHistory(key);
    }

    public FileHistory queryFileHistory(FileKey key) {
        FileHistoryEntity entity = dao.queryFileHistory(key);
        if (entity == null) {
            return null;
        }
        // The caller's key is attached, because the stored entity does not hold one.
        return FileHistory.fromEntity(key, entity);
    }

    public void saveFileHistory(FileKey key, FileHistory history) {
        if (history == null) {
            return;
        }
        FileHistoryEntity entity = history.toEntity();
        // Saving always goes through replace, so the record held for the key is overwritten rather
        // than merged.
        replaceFileHistory(key, entity);
    }

    private void replaceFileHistory(FileKey key, FileHistoryEntity newHistory) {
        dao.replaceFileHistory(key, newHistory);

    }

    public boolean isSaveFileHistory() {
        return dao.isSaveFileHistory();
    }
}
