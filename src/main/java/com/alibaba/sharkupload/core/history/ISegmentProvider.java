package com.alibaba.sharkupload.core.history;

import com.alibaba.sharkupload.core.history.bean.FileHistory;
import com.alibaba.sharkupload.core.history.bean.FileKey;

/**
 * Gives the upload history of a file.
 */
public interface ISegmentProvider {
    FileHistory provide(FileKey key);

    boolean isUploadEnd(FileKey key) throws Exception;
}
