/*
 * Broadcast receiver that reloads the current mini app in its WMLActivity on any broadcast it
 * receives, whatever the intent holds. The app id and URL passed at construction are stored but
 * never read.
 */
package com.taobao.windmill.bundle.debug;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.taobao.windmill.bundle.WML;
import com.taobao.windmill.bundle.WMLActivity;
import com.taobao.windmill.service.IWMLRouterService;

public class RemoteDebugReceiver extends BroadcastReceiver {
    private String mAppId = "";
    private String mOrgUrl = "";
    private WMLActivity mActivity;

    public RemoteDebugReceiver(String appId, String orgUrl, WMLActivity mWMLActivity) {
        super();
        mAppId = appId;
        mOrgUrl = orgUrl;
        mActivity = mWMLActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        IWMLRouterService routerService = WML.getInstance().getService(IWMLRouterService.class);
        // The reload runs only when an activity was given at construction.
        if (mActivity != null) {
            mActivity.reloadCurrentApp();
        }
    }
}
