package com.alibaba.triver.kit.api.proxy;

import android.content.Context;

import com.alibaba.triver.kit.api.Page;

/**
 * Opens the host app's feedback page for a mini-app page.
 */
public interface IFeedbackProxy {

    void openFeedback(Context context, Page page);
}
