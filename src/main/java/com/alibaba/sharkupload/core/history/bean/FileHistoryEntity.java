/*
 * Plain field holder for one file's persisted upload record, read and written by the DAO and
 * copied field by field to and from FileHistory. lastUploadIndex starts at -1 to mark that no
 * segment has been recorded yet, since SegmentWatcher.endRecord overwrites it with a segment's
 * index. Other numbers default to zero and strings to null.
 */
package com.alibaba.sharkupload.core.history.bean;

/**
 * 文件记录关系的实体
 */
public class FileHistoryEntity {
    /**文件唯一标识*/
    public int recordId;
    /**文件MD5*/
    public String fileMD5;
    /**用户上传的文件路径*/
    public String filePath;
    /**服务器地址*/
    public String serverUrl;
    /**上传的结果地址，如果为空说明没上传*/
    public String uploadResult;
    /**文件大小*/
    public long fileSize;
    /**已经上传的大小*/
    public long uploadedSize;
    /**最后上传index*/
    public int lastUploadIndex = -1;
    /**文件上传目前耗时*/
    public float costTime;
    /**文件重试总次数*/
    public int totalRetryCount;
    /**最后一个更新时间*/
    public long lastUpdateTime;

    public FileHistoryEntity(){
    }

    @Override
    public String toString() {
        // recordId is printed under the label id.
        return "FileHistoryEntity{" +
                "id=" + recordId +
                ", fileMD5='" + fileMD5 + '\'' +
                ", filePath='" + filePath + '\'' +
                ", serverUrl='" + serverUrl + '\'' +
                ", uploadResult='" + uploadResult + '\'' +
                ", fileSize=" + fileSize +
                ", uploadedSize=" + uploadedSize +
                ", lastUploadIndex=" + lastUploadIndex +
                ", costTime=" + costTime +
                ", totalRetryCount=" + totalRetryCount +
                ", lastUpdateTime=" + lastUpdateTime +
                '}';
    }
}
