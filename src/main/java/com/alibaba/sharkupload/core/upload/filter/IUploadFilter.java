package com.alibaba.sharkupload.core.upload.filter;

import com.alibaba.sharkupload.core.UploadRequest;

/**
 * Looks at a request before it is queued; false lets the file be checked against its key.
 */
public interface IUploadFilter {
    boolean onFilter(UploadRequest request);
}
