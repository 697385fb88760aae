/*
 * Extends an image item with a large-image path, a file size and a flag for whether an original
 * exists, all changed through plain setters. They start as the empty string, zero and false.
 */
package com.taobao.message.uibiz.mediaviewer.base;

import com.taobao.message.uikit.media.query.bean.ImageItem;

public class FullImageItem extends ImageItem {
    private boolean hasOriginal = false;
    private long fileSize = 0;
    private String bigPath = "";

    public String getBigPath() {
        return bigPath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public boolean isHasOriginal() {
        return hasOriginal;
    }

    public void setBigPath(String bigPath) {
        this.bigPath = bigPath;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setHasOriginal(boolean hasOriginal) {
        this.hasOriginal = hasOriginal;
    }
}
