/*
 * Callback that receives the templates a download round finished or failed.
 */
package com.taobao.android.dinamicx.notification;

public interface IDXNotificationListener {
    void onNotificationListener(DXNotificationResult result);
}
