/*
 * Sends a text message to another app by starting an ACTION_VIEW intent aimed at an explicit
 * package and class. The five-argument send does all the work. It checks the arguments and fills
 * the intent with the message, the caller's package name, an SDK version and a checksum of the
 * message and package name. It then starts the activity and reports the outcome as a boolean. The
 * other overloads only supply a fixed target class, a fixed package, or null extras.
 */
package com.alipay.mm.sdk.openapi.channel;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.alipay.mm.sdk.Constant;

public class APMessageAct {
    private static final String TAG = "Alipay.SDK.APMessageAct";

    public static boolean send(Context context, String packageName, String className, String message, Bundle extras) {
        // A null context or a null or empty target name ends the call with false before any intent
        // is built; the message itself is not checked here.
        if (context == null || packageName == null || packageName.length() == 0 || className == null || className.length() == 0) {
            Log.e(TAG, "send fail, invalid arguments");
            return false;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startapp?appId=20000167&actionType=outShare"));
        intent.setClassName(packageName, className);
        // The caller's extras are copied in first, so the fixed keys put afterwards overwrite any
        // entries with the same names.
        if (extras != null) {
            intent.putExtras(extras);
        }
        String content = message;
        String packagename = context.getPackageName();

        intent.putExtra(Constant.EXTRA_MESSAGE_SDK_VERSION, 20150630);
        intent.putExtra(Constant.EXTRA_MESSAGE_APP_PACKAGE_NAME, packagename);
        intent.putExtra(Constant.EXTRA_MESSAGE_CONTENT, content);
        intent.putExtra("actionType", "outShare");
        // The checksum is computed from the same content and package name that are placed in the
        // extras above.
        intent.putExtra(Constant.EXTRA_MESSAGE_CHECK_SUM, MMessageUtil.checkSum(content, packagename));
        // NEW_TASK lets the start succeed from a non-activity context, such as an application
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Any exception from startActivity, not only a missing target activity, is logged and
        // turned into false.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "send fail, target ActivityNotFound");
            return false;
        } catch (Exception e) {
            Log.e(TAG, "send fail " + e.getMessage());
            return false;
        }

        Log.d(TAG, "send alipay message, intent=" + intent);
        return true;
    }


    public static boolean send(Context context, String packageName, String message){
        return send(context, packageName, "com.alipay.mobile.socialwidget.ui.ShareDispenseActivity", message, null);
    }

    public static boolean send(Context context, String packageName, String message, Bundle extras){
        return send(context, packageName, "com.alipay.mobile.socialwidget.ui.ShareDispenseActivity", message, extras);
    }

    public static boolean sendToZFB(Context context, String message, Bundle extras){
        return send(context, "com.eg.android.AlipayGphone", "com.alipay.mobile.socialwidget.ui.ShareDispenseActivity", message, extras);
    }

    public static boolean sendToZFB(Context context, String message){
        return send(context, "com.eg.android.AlipayGphone", "com.alipay.mobile.socialwidget.ui.ShareDispenseActivity", message, null);
    }
}
