package com.taobao.windmill.bundle.container.router.fragment.weex;

import android.content.Context;
import android.os.Handler;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.component.NestedContainer;

/**
 * Checks the url of every weex page embedded in a page; one that should warn the user is sent to
 * the url-check presenter.
 */
public class WXNestedInstanceInterceptor implements WXSDKInstance.NestedInstanceInterceptor {
    private final Context mContext;
    private final Handler mHandler;

    public WXNestedInstanceInterceptor(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;
    }

    @Override
    public void onCreateNestInstance(WXSDKInstance instance, NestedContainer container) {
        String url = instance == null ? null : instance.getBundleUrl();
        if (url != null && UrlValidate.shouldShowInvalidUrlTips(url) && mHandler != null) {
            mHandler.obtainMessage(UrlValidatePresenter.MSG_INVALID_URL, url).sendToTarget();
        }
    }
}
