/*
 * Broadcast receiver that reloads the current mini app in the WMLActivity given at construction
 * whenever any broadcast arrives; a null activity makes it a no-op.
 */
package com.taobao.windmill.bundle.debug;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.taobao.windmill.bundle.WMLActivity;

public class WXRemoteDebugReceiver extends BroadcastReceiver {
    private WMLActivity mActivity;

    public WXRemoteDebugReceiver( WMLActivity mWMLActivity) {
        super();
        mActivity = mWMLActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (mActivity != null) {
            mActivity.reloadCurrentApp();
        }
    }
}
