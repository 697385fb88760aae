/*
 * An eager singleton that holds the privacy consent flag in the "launcher_privacy" preferences
 * file. showPrivacyDialog asks the user. Agreeing writes the flag and reports true; disagreeing
 * reports false and writes nothing, so isPrivacyAgreed stays false and the dialog can be offered
 * again. The result goes to a single listener, so setOnPrivacyResultListener must be called before
 * the dialog is shown or the answer is lost.
 */
package com.daldafen.lite.module.launcher.biz;

import android.app.Activity;
import android.content.Context;

import com.daldafen.lite.module.launcher.R;
import com.daldafen.lite.module.launcher.ui.TxpCustomDialog;

/**
 * 隐私协议：未同意前每次启动弹框，同意后记录在本地
 */
public class PrivacyManager {
    private static final String SP_NAME = "launcher_privacy";
    private static final String KEY_AGREED = "privacy_agreed";

    public interface OnPrivicyResultListener {
        void onResult(boolean permit);
    }

    private static final PrivacyManager INSTANCE = new PrivacyManager();

    /**
     * Holds only one listener; each call to the setter replaces the previous one.
     */
    private OnPrivicyResultListener listener;

    private PrivacyManager() {
    }

    public static PrivacyManager getInstance() {
        return INSTANCE;
    }

    /**
     * Returns false until the user has agreed once.
     */
    public boolean isPrivacyAgreed(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean(KEY_AGREED, false);
    }

    public void setOnPrivacyResultListener(OnPrivicyResultListener listener) {
        this.listener = listener;
    }

    public void showPrivacyDialog(final Activity activity) {
        // The agree handler writes through the application context, so the write does not depend
        // on the activity.
        final Context appContext = activity.getApplicationContext();
        TxpCustomDialog dialog = new TxpCustomDialog(activity)
                .setTitleText(activity.getString(R.string.launcher_privacy_title))
                .setMessage(activity.getString(R.string.launcher_privacy_message))
                .setConfirmButton(activity.getString(R.string.launcher_privacy_agree), new TxpCustomDialog.OnConfirmClickListener() {
                    @Override
                    public void doConfirm() {
                        // The flag is written before the listener is notified. Because apply()
                        // updates memory at once, a listener that calls isPrivacyAgreed already
                        // sees true.
                        appContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putBoolean(KEY_AGREED, true).apply();
                        notifyResult(true);
                    }
                })
                .setCancelButton(activity.getString(R.string.launcher_privacy_disagree), new TxpCustomDialog.OnCancelClickListener() {
                    @Override
                    public void doCancel() {
                        // Disagreeing writes nothing, so the stored answer stays "not agreed".
                        notifyResult(false);
                    }
                });
        // Touching outside the dialog does not close it; the back key is not configured here.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void notifyResult(boolean permit) {
        // With no listener set, the result is dropped.
        if (listener != null) {
            listener.onResult(permit);
        }
    }
}
