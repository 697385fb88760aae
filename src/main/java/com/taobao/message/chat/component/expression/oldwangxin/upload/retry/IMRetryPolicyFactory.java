/*
 * Creates a new IMRetryPolicy for each UploadRequest passed to generate, so every upload gets its
 * own retry policy instance.
 */
package com.taobao.message.chat.component.expression.oldwangxin.upload.retry;

import com.alibaba.sharkupload.core.UploadRequest;
import com.alibaba.sharkupload.core.retry.AbRetryPolicy;
import com.alibaba.sharkupload.core.retry.IRetryPolicyFactory;

public class IMRetryPolicyFactory implements IRetryPolicyFactory {

    @Override
    public AbRetryPolicy generate(UploadRequest request) {
        return new IMRetryPolicy(request);
    }
}
