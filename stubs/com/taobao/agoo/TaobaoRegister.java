// Stand-in for the agoo push SDK: no push server; the device registers locally (token = the device id), aliases, the bind state and the sound/vibrate choices are kept in preferences, no message ever arrives.
package com.taobao.agoo;

import android.content.Context;

import com.taobao.accs.AccsException;
import com.ut.device.UTDevice;

public class TaobaoRegister {
    private static final String PREFS = "agoo_register";
    private static volatile String msgReceiveService;
    private static volatile int environment;

    public static void setEnv(Context context, int env) {
        environment = env;
    }

    public static void register(Context context, String tag, String appKey, String appSecret, String ttid, IRegister callback) throws AccsException {
        if (context == null) {
            throw new AccsException("no context");
        }
        String token = UTDevice.getUtdid(context);
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("deviceToken", token).apply();
        if (callback != null) {
            callback.onSuccess(token);
        }
    }

    public static void setAlias(Context context, String alias, ICallback callback) {
        if (context == null || alias == null) {
            if (callback != null) {
                callback.onFailure("-1", "no alias");
            }
            return;
        }
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("alias", alias).apply();
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public static void removeAlias(Context context, String alias, ICallback callback) {
        if (context != null) {
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove("alias").apply();
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public static void setAgooMsgReceiveService(String serviceClassName) {
        msgReceiveService = serviceClassName;
    }

    /**
     * Reports that the user opened a push message; there is no push server, so the last opened message id is kept locally.
     */
    public static void clickMessage(Context context, String msgId, String msgBody) {
        if (context != null && msgId != null) {
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("lastClickedMsgId", msgId).apply();
        }
    }

    /**
     * Turns the device's push notices on; there is no push server, so the state is kept locally.
     */
    public static void bindAgoo(Context context, ICallback callback) {
        setBound(context, true, callback);
    }

    public static void unbindAgoo(Context context, ICallback callback) {
        setBound(context, false, callback);
    }

    private static void setBound(Context context, boolean bound, ICallback callback) {
        if (context == null) {
            if (callback != null) {
                callback.onFailure("-1", "no context");
            }
            return;
        }
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("agooBound", bound).apply();
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /** Whether a push notice plays a sound, kept locally. */
    public static void setNotificationSound(Context context, boolean sound) {
        if (context != null) {
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("notificationSound", sound).apply();
        }
    }

    /** Whether a push notice vibrates, kept locally. */
    public static void setNotificationVibrate(Context context, boolean vibrate) {
        if (context != null) {
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("notificationVibrate", vibrate).apply();
        }
    }
}
