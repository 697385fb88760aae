/*
 * Hands a scan result back to whoever started the scan. It broadcasts the result under
 * Scancode.KEY_RESULT on the caller-supplied action, through the application's
 * LocalBroadcastManager.
 */
package com.taobao.taobao.scancode.common.util;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.taobao.android.scancode.common.object.ScancodeResult;
import com.taobao.android.scancode.common.util.Scancode;

/**
 * 扫码页的通用工具
 */
public class CommonUtils {

    /** 通用协议回调：把扫码结果发到发起方给的回调action上 */
    public static void sendCallback(Activity activity, String callbackAction, ScancodeResult result) {
        // Only receivers registered with the local manager for exactly this action receive the
        // result.
        Intent intent = new Intent(callbackAction).putExtra(Scancode.KEY_RESULT, result);
        LocalBroadcastManager.getInstance(activity.getApplicationContext()).sendBroadcast(intent);
    }
}
