package com.taobao.message.uikit.other;

import android.app.Activity;
import android.content.Context;

import com.taobao.android.nav.Nav;

/**
 * Opens pages from the given context: a ready intent is started as it is, a link goes through
 * Nav with its extras. Closing finishes the page's activity.
 */
public class PageHelper implements PageHandler {

    private final Context mContext;

    public PageHelper(Context context) {
        mContext = context;
    }

    @Override
    public void open(PageInfo pageInfo, String type) {
        if (pageInfo == null || mContext == null) {
            return;
        }
        if (pageInfo.getIntent() != null) {
            mContext.startActivity(pageInfo.getIntent());
        } else if (pageInfo.getUri() != null) {
            Nav.a(mContext).b(pageInfo.getExtras()).b(pageInfo.getUri());
        }
    }

    @Override
    public void close(String type) {
        if (mContext instanceof Activity) {
            ((Activity) mContext).finish();
        }
    }
}
