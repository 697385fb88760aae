/*
 * Identifies an upload by server URL, file path and MD5, and keys the cached and stored histories.
 * Equality compares only the MD5 and the server URL, so the same content at two paths maps to one
 * history. hashCode uses the MD5 alone, which stays consistent with that equality.
 */
package com.alibaba.sharkupload.core.history.bean;

import android.text.TextUtils;

/**
 * 文件的组合KEY
 */
public class FileKey {
    /**服务端链接*/
    public final String serverUrl;
    /**文件路径*/
    public final String filePath;
    /**文件的标记*/
    public final String fileMD5;

    @Override
    public int hashCode() {
        // fileMD5 must not be null here, though equals accepts nulls through TextUtils.equals.
        return fileMD5.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if(obj == null || !(obj instanceof FileKey)){
            return false;
        }
        if(this == obj){
            return true;
        }

        return TextUtils.equals(fileMD5, FileKey.class.cast(obj).fileMD5) &&
                TextUtils.equals(serverUrl, FileKey.class.cast(obj).serverUrl);
    }

    public FileKey(String serverUrl, String filePath, String fileMD5){
        this.serverUrl = serverUrl;
        this.filePath = filePath;
        this.fileMD5 = fileMD5;
    }

    @Override
    public String toString() {
        return "FileKey{" +
                "serverUrl='" + serverUrl + '\'' +
                ", filePath='" + filePath + '\'' +
                ", fileMD5='" + fileMD5 + '\'' +
                '}';
    }
}
