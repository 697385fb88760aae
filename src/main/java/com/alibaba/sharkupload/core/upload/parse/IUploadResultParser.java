package com.alibaba.sharkupload.core.upload.parse;

import com.alibaba.sharkupload.core.UploadRequest;
import com.alibaba.sharkupload.core.upload.IUploader;

/**
 * Stores an upload result in the history and reads it back; signature makes the final result.
 */
public interface IUploadResultParser {
    String packToDB(IUploader.UploadResult result);

    IUploader.UploadResult unpackFromDB(String json);

    IUploader.UploadResult signature(UploadRequest request, IUploader.UploadResult result);
}
