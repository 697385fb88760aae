/*
 * Builds an in-app banner for a push with no conversation and fills an empty title or text from
 * the push body. On a tap it navigates to a link taken from the body, with a fixed fallback.
 */
package com.taobao.message.notification.inner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.taobao.android.nav.Nav;
import com.taobao.message.chat.notification.inner.DefaultBannerView;
import com.taobao.message.kit.util.Env;
import com.taobao.message.notification.inner.base.MsgCenterInnerNotification;
import com.taobao.message.time.server_time.AmpTimeStampManager;

import java.util.Map;

/**
 * Banner of a push without a conversation, built from the push body (MsgCenterUtils.parseBody):
 * its icon ("m-icon"), title and text unless given; a tap opens the body's jump url, else its url,
 * else the message center.
 */
public class AgooNotification extends MsgCenterInnerNotification {

    private final Map<String, String> mBody;
    private final long mTime;

    /**
     * body must not be null, because it is read here for the icon and for any empty title or
     * content. For example, a null title takes the body's "title".
     */
    public AgooNotification(String title, String content, Map<String, String> body, Bundle bundle, String msgId) {
        super(body.get("m-icon"), TextUtils.isEmpty(title) ? body.get("title") : title,
                TextUtils.isEmpty(content) ? body.get("text") : content, bundle, msgId, null);
        mBody = body;
        // The time is taken at creation, so the banner shows that time even if it appears later.
        mTime = AmpTimeStampManager.instance().getCurrentTimeStamp();
    }

    @Override
    public String performClick() {
        // The link is taken from "jump_url", then "url", then the fixed message-center address, so
        // the returned url is never empty.
        String url = mBody.get("jump_url");
        if (TextUtils.isEmpty(url)) {
            url = mBody.get("url");
        }
        if (TextUtils.isEmpty(url)) {
            url = "http://m.shop.example/go/msgcentercategory";
        }
        Bundle bundle = mBundle != null ? new Bundle(mBundle) : new Bundle();
        Activity context = Env.getCurrentActivity();
        // A finishing current screen gets no navigation. With no current screen at all, the
        // application context is used.
        if (context != null) {
            if (!context.isFinishing()) {
                Nav.a(context).b(bundle).a(Intent.FLAG_ACTIVITY_NO_ANIMATION).b().b(url);
            }
        } else {
            Nav.a(Env.getApplication()).b(bundle).b().a(Intent.FLAG_ACTIVITY_NO_ANIMATION).b(url);
        }
        return url;
    }

    @Override
    protected View assembleContentView() {
        return DefaultBannerView.build(Env.getApplication(), mIconUrl, mTitle, mContent, mTime).getView();
    }
}
