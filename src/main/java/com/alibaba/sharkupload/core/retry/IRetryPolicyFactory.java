/*
 * Makes a retry policy bound to one upload request.
 */
package com.alibaba.sharkupload.core.retry;

import com.alibaba.sharkupload.core.UploadRequest;

public interface IRetryPolicyFactory {
    AbRetryPolicy generate(UploadRequest request);
}
