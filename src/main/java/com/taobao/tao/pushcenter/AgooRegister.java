/*
 * Registers and unregisters this device for push notices through the Agoo client's TaobaoRegister,
 * each with a callback. Neither method hands its outcome back to the caller. Success and failure
 * end up only in the message log under the tag AgooRegister.
 */
package com.taobao.tao.pushcenter;

import android.content.Context;

import com.taobao.agoo.ICallback;
import com.taobao.agoo.TaobaoRegister;
import com.taobao.message.kit.util.MessageLog;

/**
 * Turns the app's push notices on (a: binds the device to Agoo) and off (b: unbinds it).
 */
public class AgooRegister {
    private static final String TAG = "AgooRegister";

    /**
     * The bind is asynchronous; a failed bind is logged with its code and message and is not
     * retried.
     */
    public static void a(Context context) {
        TaobaoRegister.bindAgoo(context, new ICallback() {
            @Override
            public void onSuccess() {
                MessageLog.d(TAG, "bindAgoo success");
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                MessageLog.e(TAG, "bindAgoo failed " + errorCode + " " + errorMsg);
            }
        });
    }

    /**
     * Mirrors a: the unbind result is only logged, so a caller cannot tell whether push was really
     * turned off.
     */
    public static void b(Context context) {
        TaobaoRegister.unbindAgoo(context, new ICallback() {
            @Override
            public void onSuccess() {
                MessageLog.d(TAG, "unbindAgoo success");
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                MessageLog.e(TAG, "unbindAgoo failed " + errorCode + " " + errorMsg);
            }
        });
    }
}
