/*
 * A serializable file attachment that keeps its lasting attributes (local path, remote URL, upload
 * and download state, file size and MIME type) as entries in one ext map, read and written through
 * ValueUtil with the keys in Field. Only the raw bytes and the two progress counters are plain
 * fields. All of those typed accessors go through ext, so replacing it with setExt changes what
 * each of them sees.
 */
package com.taobao.message.extmodel.message.msgbody;

import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.message.service.inter.tool.ValueUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Description : 附件
 */

public class Attachment implements Serializable {
    /**
     * Excluded from fastjson output, so the raw bytes never appear in the serialized form.
     */
    @JSONField(serialize = false)
    private byte[] rawData;
    /**
     * Raw Map; the entries put here under Field keys are what the typed getters and setters
     * expose.
     */
    private Map ext = new HashMap();
    /**
     * Left out of JSON, while uploadProgress below has no annotation and is serialized.
     */
    @JSONField(serialize = false)
    private int downloadProgress;
    private int uploadProgress;

    public byte[] getRawData() {
        return rawData;
    }

    public String getLocalPath() {
        return ValueUtil.getString(ext, Field.LOCAL_PATH);
    }

    public String getRemoteUrl() {
        return ValueUtil.getString(ext, Field.REMOTE_URL);
    }

    public int getDownloadState() {
        return ValueUtil.getInteger(ext, Field.DOWNLOAD_STATE);
    }

    public int getUploadState() {
        return ValueUtil.getInteger(ext, Field.UPLOAD_STATE);
    }

    public int getDownloadProgress() {
        return downloadProgress;
    }

    public int getUploadProgress() {
        return uploadProgress;
    }

    public long getFileSize() {
        return ValueUtil.getLong(ext, Field.FILE_SIZE);
    }

    public String getMimeType() {
        return ValueUtil.getString(ext, Field.MIME_TYPE);
    }

    public Map getExt() {
        return ext;
    }

    public void setRawData(byte[] rawData) {
        this.rawData = rawData;
    }

    public void setLocalPath(String localPath) {
        ValueUtil.putValue(ext, Field.LOCAL_PATH, localPath);
    }

    public void setRemoteUrl(String remoteUrl) {
        ValueUtil.putValue(ext, Field.REMOTE_URL, remoteUrl);
    }

    public void setDownloadState(int downloadState) {
        ValueUtil.putValue(ext, Field.DOWNLOAD_STATE, downloadState);
    }

    public void setUploadState(int uploadState) {
        ValueUtil.putValue(ext, Field.UPLOAD_STATE, uploadState);
    }

    public void setDownloadProgress(int downloadProgress) {
        this.downloadProgress = downloadProgress;
    }

    public void setUploadProgress(int uploadProgress) {
        this.uploadProgress = uploadProgress;
    }

    public void setFileSize(long fileSize) {
        ValueUtil.putValue(ext, Field.FILE_SIZE, fileSize);
    }

    public void setMimeType(String mimeType) {
        ValueUtil.putValue(ext, Field.MIME_TYPE, mimeType);
    }

    public void setExt(Map ext) {
        this.ext = ext;
    }

    /**
     * State codes 0 to 3. DownloadState and UploadState inherit them unchanged, so both states
     * share one numbering.
     */
    public interface TaskState {
        int INIT = 0;
        int DOING = 1;
        int SUCCESS = 2;
        int FAIL = 3;
    }

    public interface DownloadState extends TaskState {

    }

    public interface UploadState extends TaskState {

    }

    /**
     * Keys into ext; changing a value loses access to entries stored under the old string.
     */
    public interface Field {
        String LOCAL_PATH = "localPath";
        String REMOTE_URL = "remoteUrl";
        String DOWNLOAD_STATE = "downloadState";
        String UPLOAD_STATE = "uploadState";
        String FILE_SIZE = "fileSize";
        String MIME_TYPE = "mimeType";
    }
}
