package com.taobao.message.kit.cache;

import java.io.Serializable;

/**
 * A cached resource's local file path (the value ResourceCacheHelper keeps under a URL).
 */
public class FilePathCacheObject implements Serializable {
    private static final long serialVersionUID = 1L;
    private String filePath;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
