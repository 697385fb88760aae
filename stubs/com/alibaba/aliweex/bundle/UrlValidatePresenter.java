// Stand-in for aliweex's outside-site warning presenter: the mini-app container's presenter on the activity.
package com.alibaba.aliweex.bundle;

import android.app.Activity;
import android.os.Handler;

/**
 * Shows the outside-site warning on the activity for nested pages; the same presenter as the
 * mini-app container's.
 */
public class UrlValidatePresenter {
    private final com.taobao.windmill.bundle.container.router.fragment.weex.UrlValidatePresenter mPresenter;

    public UrlValidatePresenter(Activity activity) {
        mPresenter = new com.taobao.windmill.bundle.container.router.fragment.weex.UrlValidatePresenter(activity);
    }

    public Handler getHandler() {
        return mPresenter.getHandler();
    }
}
