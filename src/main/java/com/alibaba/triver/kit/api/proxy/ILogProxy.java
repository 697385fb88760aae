package com.alibaba.triver.kit.api.proxy;

import android.content.Context;

/**
 * Uploads the host app's log for a feedback that a user sent.
 */
public interface ILogProxy {

    void uploadFeedBackLog(Context context, String title, String content, String feedbackId);
}
