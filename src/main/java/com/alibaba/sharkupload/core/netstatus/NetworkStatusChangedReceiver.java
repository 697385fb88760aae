/*
 * Receives a broadcast and hands its context and intent to NetworkStatusProvider, which
 * re-resolves the network status and notifies every registered listener.
 */
package com.alibaba.sharkupload.core.netstatus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 类描述：网络状态变化广播监听
 *
 */

public class NetworkStatusChangedReceiver extends BroadcastReceiver {
    public interface NetworkStatusChangedListener{
        /**
         * 通知外部网络状态发生变化
         */
        void onNetStatusChange();
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkStatusProvider.dispatchNetStatus(context,intent);
    }
}
