package com.alibaba.triver.kit.api.proxy.impl;

import android.content.Context;

import com.alibaba.triver.kit.api.Page;
import com.alibaba.triver.kit.api.proxy.IFeedbackProxy;
import com.alibaba.triver.kit.api.utils.TriverToastUtils;

/**
 * The kit's feedback until the host app sets its own: the kit has no feedback page, so it says so.
 */
public class DefaultFeedbackProxyImpl implements IFeedbackProxy {

    @Override
    public void openFeedback(Context context, Page page) {
        if (context != null) {
            TriverToastUtils.showToast(context, "暂不支持反馈");
        }
    }
}
