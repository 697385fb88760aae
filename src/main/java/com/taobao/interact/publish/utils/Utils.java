package com.taobao.interact.publish.utils;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

/**
 * Messages of the publish screens, and the hand-back of the chosen images to the publish client.
 */
public class Utils {

    public static final String ACTION_IMAGE_RESULT = "com.taobao.interact.publish.action.IMAGE_RESULT";
    public static final String KEY_IMAGESNAPSHOT = "KEY_IMAGESNAPSHOT";

    public static void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Sends the chosen images (KEY_IMAGESNAPSHOT) to the publish client; a detached screen
     * (no context) sends nothing.
     */
    public static void sendBroadcast(Context context, Intent intent) {
        if (context != null) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    public static void notifyResult(Context context, Intent intent) {
        intent.setAction(ACTION_IMAGE_RESULT);
        sendBroadcast(context, intent);
    }

    /**
     * The client's callback answers only images, so a cancel is only logged.
     */
    public static void notifyCancel() {
        Logger.debug("publish cancelled");
    }

    public static void handleBackKey() {
        notifyCancel();
    }
}
