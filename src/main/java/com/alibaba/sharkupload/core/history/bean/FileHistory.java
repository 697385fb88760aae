/*
 * Holds one file's upload history in memory: the persisted entity fields plus the FileKey they
 * belong to and the segments recorded since the history was built. create makes a fresh history
 * from a key and the file on disk, fromEntity rebuilds one from a stored entity, and toEntity
 * turns it back into a plain entity for saving. The constructor is private, so other classes get
 * instances only through these factories. The segments list never travels into or out of an
 * entity, so only the scalar fields survive a save and a reload.
 */
package com.alibaba.sharkupload.core.history.bean;

import java.io.File;
import java.util.ArrayList;

/**
 * 上传的详细历史，存储以FileHistory为单位
 * FileHistory能从FileHistoryEntity中拷贝数据，并且包含了这个数据对一个的key
 */
public class FileHistory extends FileHistoryEntity {
    /**
     * 文件的唯一标识
     */
    public FileKey key;
    /**
     * 分片记录
     */
    public ArrayList<FileSegment> segments = new ArrayList<>();

    /**
     * 新建一个对象关系
     *
     * @param fileKey 文件唯一键值
     * @return
     */
    public static FileHistory create(FileKey fileKey) {
        FileHistory history = new FileHistory();
        history.key = fileKey;
        history.costTime = 0f;
        history.uploadedSize = 0;
        history.fileMD5 = fileKey.fileMD5;
        history.filePath = fileKey.filePath;
        history.uploadResult = "";
        history.serverUrl = fileKey.serverUrl;
        history.totalRetryCount = 0;
        // The size is read from disk when the history is created; File.length returns 0 for a
        // missing file. recordId stays 0 and lastUploadIndex keeps the inherited -1.
        File file = new File(fileKey.filePath);
        history.fileSize = file.length();
        // Replaces the path copied from the key with its absolute form.
        history.filePath = file.getAbsolutePath();
        history.lastUpdateTime = System.currentTimeMillis();
        return history;
    }

    /**
     * Copies everything, including lastUploadIndex and recordId.
     */
    public static FileHistory fromEntity(FileKey key, FileHistoryEntity entity) {
        FileHistory history = new FileHistory();
        history.key = key;
        history.costTime = entity.costTime;
        history.uploadedSize = entity.uploadedSize;
        history.fileMD5 = entity.fileMD5;
        history.filePath = entity.filePath;
        history.uploadResult = entity.uploadResult;
        history.serverUrl = entity.serverUrl;
        history.totalRetryCount = entity.totalRetryCount;
        history.fileSize = entity.fileSize;
        history.filePath = entity.filePath;
        history.lastUpdateTime = entity.lastUpdateTime;
        // The key argument is attached as given; it is not checked against the entity's MD5 or
        // path.
        history.recordId = entity.recordId;
        history.lastUploadIndex = entity.lastUploadIndex;
        return history;
    }

    private FileHistory() {
    }

    /**
     * Copies recordId and lastUploadIndex along with the other fields.
     */
    public FileHistoryEntity toEntity()
    {
        // The key and the segments list are left out, since the entity has no fields for them.
        FileHistoryEntity entity = new FileHistoryEntity();
        entity.recordId = this.recordId;
        entity.filePath = this.filePath;
        entity.costTime = this.costTime;
        entity.fileMD5 = this.fileMD5;
        entity.fileSize = this.fileSize;
        entity.uploadResult = this.uploadResult;
        entity.serverUrl = this.serverUrl;
        entity.lastUpdateTime = this.lastUpdateTime;
        entity.totalRetryCount = this.totalRetryCount;
        entity.uploadedSize = this.uploadedSize;
        entity.lastUploadIndex = this.lastUploadIndex;

        return entity;
    }
}
