/*
 * Extends ANRequest to carry an upload's file path, extra data and a FileKey as named properties.
 * getFileKey builds the key lazily from the upload server URL, the absolute file path and the file
 * MD5. It then stores the key as a property, so later calls and retries skip hashing.
 */
package com.alibaba.sharkupload.core;

import android.text.TextUtils;

import com.alibaba.anynetwork.ANRequest;
import com.alibaba.sharkupload.core.exception.UploadException;
import com.alibaba.sharkupload.core.history.bean.FileKey;
import com.alibaba.sharkupload.core.util.MD5;

import java.io.File;

/**
 * 上传请求对象
 */
public class UploadRequest extends ANRequest {
    /**
     * Property names under which the values are stored in the ANRequest property map.
     */
    public static final String EXTRA = "extra";
    public static final String FILEKEY = "filekey";
    public static final String FILEPATH = "filepath";


    /**
     * Throws code 65441 when the file is missing, the server URL is empty, or the MD5 comes back
     * empty. A key stored earlier, including one given through setFileKey, is returned without
     * these checks.
     */
    public FileKey getFileKey() {
        FileKey fileKey = (FileKey) getProperty(FILEKEY);
        if (fileKey == null) {
            File file = new File(getFilePath());
            String serverUrl = getUploadServerUrl();
            //构建文件标识
            if (file == null || !file.exists() || TextUtils.isEmpty(serverUrl)) {
                throw UploadException.generateAndHandleExceptionByCode(65441);
            }
            String md5 = MD5.getFileMd5(file);
            if (TextUtils.isEmpty(md5)) {
                throw UploadException.generateAndHandleExceptionByCode(65441);
            }
            fileKey = new FileKey(serverUrl, file.getAbsolutePath(), md5);
            setFileKey(fileKey);
        }
        return fileKey;
    }

    public UploadRequest setFileKey(FileKey fileKey) {
        setProperty(UploadRequest.FILEKEY, fileKey);
        return this;
    }

    public UploadRequest setFilePath(String path) {
        setProperty(FILEPATH, path);
        return this;
    }

    public String getFilePath() {
        return (String) getProperty(FILEPATH);
    }

    public Object getUploadExtra() {
        return getProperty(EXTRA);
    }

    public UploadRequest setUploadExtra(Object extra) {
        setProperty(UploadRequest.EXTRA, extra);
        return this;
    }
}
