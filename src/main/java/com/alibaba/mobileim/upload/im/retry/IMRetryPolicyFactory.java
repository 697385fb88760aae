/*
 * Builds a new IMRetryPolicy per upload request, so retry count, backoff delay and the single
 * token refresh belong to that request.
 */
package com.alibaba.mobileim.upload.im.retry;

import com.alibaba.sharkupload.core.UploadRequest;
import com.alibaba.sharkupload.core.retry.AbRetryPolicy;
import com.alibaba.sharkupload.core.retry.IRetryPolicyFactory;

public class IMRetryPolicyFactory implements IRetryPolicyFactory {
    @Override
    public AbRetryPolicy generate(UploadRequest request) {
        return new IMRetryPolicy(request);
    }
}
