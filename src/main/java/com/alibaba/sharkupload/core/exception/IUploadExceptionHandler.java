package com.alibaba.sharkupload.core.exception;

/**
 * Set by the host to handle the exceptions of the uploads.
 */
public interface IUploadExceptionHandler {
    void handle(UploadException e);
}
