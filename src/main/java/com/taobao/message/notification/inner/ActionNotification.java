/*
 * Shows a push's action banner unless its expiry time has passed, and on a tap navigates to its
 * link from the current screen, or from the application when there is none.
 */
package com.taobao.message.notification.inner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.taobao.android.nav.Nav;
import com.taobao.message.chat.notification.inner.ActionBannerView;
import com.taobao.message.kit.util.Env;
import com.taobao.message.notification.inner.base.MsgCenterInnerNotification;
import com.taobao.message.time.server_time.AmpTimeStampManager;

/**
 * Banner with an action button: icon, title and text, the button's title; a tap opens the link
 * url. A banner whose expiry time (milliseconds, 0 for none) has passed is not shown.
 */
public class ActionNotification extends MsgCenterInnerNotification {

    private final String mActionTitle;
    private final String mLinkUrl;
    private final long mExpireTime;

    /**
     * The pushId becomes the base class's message id, and no push context is passed on.
     */
    public ActionNotification(String url, String title, String content, Bundle bundle, String actionTitle, String linkUrl,
                              String pushId, String pushType, long expireTime, int needPriority) {
        super(url, title, content, bundle, pushId, null);
        mActionTitle = actionTitle;
        mLinkUrl = linkUrl;
        mExpireTime = expireTime;
    }

    @Override
    public int performNotify() {
        // Compared with AmpTimeStampManager's current time: with an expiry of 1000, a time of 1001
        // returns -1. An expiry of 0 or less never blocks.
        if (mExpireTime > 0 && AmpTimeStampManager.instance().getCurrentTimeStamp() > mExpireTime) {
            return -1;
        }
        return super.performNotify();
    }

    @Override
    public String performClick() {
        // An empty or null link navigates nowhere and returns that same value.
        if (TextUtils.isEmpty(mLinkUrl)) {
            return mLinkUrl;
        }
        // Navigation works on a copy of mBundle, or on an empty bundle when mBundle is null, so
        // extras added on the way do not reach mBundle.
        Bundle bundle = mBundle != null ? new Bundle(mBundle) : new Bundle();
        Activity context = Env.getCurrentActivity();
        if (context != null) {
            // A finishing screen gets no navigation, but the link is still returned.
            if (!context.isFinishing()) {
                Nav.a(context).b(bundle).a(Intent.FLAG_ACTIVITY_NO_ANIMATION).b().b(mLinkUrl);
            }
        } else {
            Nav.a(Env.getApplication()).b(bundle).b().a(Intent.FLAG_ACTIVITY_NO_ANIMATION).b(mLinkUrl);
        }
        return mLinkUrl;
    }

    @Override
    protected View assembleContentView() {
        // The banner's time is read when its view is built, that is, when it is shown.
        return ActionBannerView.build(Env.getApplication(), mIconUrl, mTitle, mContent,
                AmpTimeStampManager.instance().getCurrentTimeStamp(), mActionTitle).getView();
    }
}
