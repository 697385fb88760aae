/*
 * Broadcast receiver that reloads the current mini app in its WMLActivity, but only when the
 * broadcast's "appId" extra matches the id given at construction.
 */
package com.taobao.windmill.bundle.debug;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.taobao.windmill.bundle.WML;
import com.taobao.windmill.bundle.WMLActivity;
import com.taobao.windmill.service.IWMLRouterService;

public class ReloadReceiver extends BroadcastReceiver {
    private String mAppId = "";
    private String mOrgUrl = "";
    private WMLActivity mActivity;

    public ReloadReceiver(String appId, String orgUrl, WMLActivity mWMLActivity) {
        super();
        mAppId = appId;
        mOrgUrl = orgUrl;
        mActivity = mWMLActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String appId = intent.getStringExtra("appId");
        // TextUtils.equals also counts two nulls as equal, so a null stored id matches a broadcast
        // that has no appId extra.
        if (TextUtils.equals(appId, mAppId)) {
            IWMLRouterService routerService = WML.getInstance().getService(IWMLRouterService.class);
            // A receiver built with a null activity ignores the broadcast.
            if (mActivity != null) {
                mActivity.reloadCurrentApp();
            }
        }

    }
}
