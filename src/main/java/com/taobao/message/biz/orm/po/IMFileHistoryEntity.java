/*
 * Mutable history record of one file upload. Its fields are public and are also reached through
 * getters and setters, so both ways of access see the same state. Progress is kept as raw counters
 * (uploadedSize against fileSize, lastUploadIndex, totalRetryCount) that this class stores but
 * never updates or checks itself.
 */
package com.taobao.message.biz.orm.po;

/**
 * One file upload record: the file, its md5 and business type, the server url and the progress of its upload.
 */
public class IMFileHistoryEntity {

    /**
     * A boxed Long, unlike the primitive size and count fields, so it stays null until set while
     * those default to 0.
     */
    public Long id;
    public String fileMD5;
    public String biztype;
    public String filePath;
    public String serverUrl;
    public String fileUrl;
    /**
     * Nothing here keeps uploadedSize at or below fileSize. A progress ratio uploadedSize /
     * fileSize must guard a zero fileSize: a fresh record gives 0 / 0.
     */
    public long fileSize;
    public long uploadedSize;
    public int lastUploadIndex;
    /**
     * A float, unlike the long sizes and times; this class fixes no unit for it.
     */
    public float costTime;
    public int totalRetryCount;
    public long lastUpdateTime;

    /**
     * After construction every object field is null and every primitive field is 0.
     */
    public IMFileHistoryEntity() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getFileMD5() {
        return fileMD5;
    }

    public void setFileMD5(String fileMD5) {
        this.fileMD5 = fileMD5;
    }

    public String getBiztype() {
        return biztype;
    }

    public void setBiztype(String biztype) {
        this.biztype = biztype;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getUploadedSize() {
        return uploadedSize;
    }

    public void setUploadedSize(long uploadedSize) {
        this.uploadedSize = uploadedSize;
    }

    public int getLastUploadIndex() {
        return lastUploadIndex;
    }

    public void setLastUploadIndex(int lastUploadIndex) {
        this.lastUploadIndex = lastUploadIndex;
    }

    public float getCostTime() {
        return costTime;
    }

    public void setCostTime(float costTime) {
        this.costTime = costTime;
    }

    public int getTotalRetryCount() {
        return totalRetryCount;
    }

    public void setTotalRetryCount(int totalRetryCount) {
        this.totalRetryCount = totalRetryCount;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

}
