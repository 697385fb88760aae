/*
 * Sends panel events as in-process broadcasts. closePanel posts the close action, with the type as
 * an extra, through the application's LocalBroadcastManager, so only receivers registered there
 * for that action see it. The three screenshot outcomes are only written to the log under TAG.
 */
package com.taobao.tao.sharepanel.weex.bridge;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.taobao.tao.TaoGlobal;
import com.taobao.tao.log.TLog;

/**
 * 发给 weex 分享面板的事件. 关面板用面板的关闭广播 (share_receiver_close_share_menu); 截图的结果只有 weex 面板要,
 * 这个版本没有 weex 面板, 只记日志.
 */
public class EventBridge {

    private static final String TAG = "EventBridge";

    public static void closePanel(int type) {
        Intent intent = new Intent("share_receiver_close_share_menu");
        intent.putExtra("type", type);
        // The application context is used, so the call does not depend on which activity is
        // showing.
        LocalBroadcastManager.getInstance(TaoGlobal.getApplication()).sendBroadcast(intent);
    }

    public static void onScreenShotSaved() {
        TLog.logi(TAG, "screenshot saved");
    }

    public static void onScreenShotSaveFailed() {
        TLog.logi(TAG, "screenshot save failed");
    }

    public static void onScreenShotNoPermission() {
        TLog.logi(TAG, "screenshot: no write permission");
    }
}
