/*
 * Serves JavaScript calls for toasts, a loading overlay and alert, confirm and prompt dialogs.
 * Each annotated public method forwards to a private worker that builds the Android UI and answers
 * through the JSInvokeContext. A single static Toast, replaced or cancelled on the UI thread under
 * the ModalBridge.class lock, is shared by every instance. Alert and confirm listeners report to
 * mCallback, which each new alert or confirm overwrites, while prompt answers its own context. The
 * loading overlay lives in mPopupWindow, and two flags let hideLoading or onDestroy cancel a show
 * that is still waiting on its delay.
 */
package com.taobao.windmill.api.basic.modal;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.taobao.windmill.api.basic.utils.loading.TBCircularProgress;
import com.taobao.windmill.module.base.JSBridge;
import com.taobao.windmill.module.base.JSBridgeMethod;
import com.taobao.windmill.module.base.JSInvokeContext;
import com.taobao.windmill.rt.runtime.WMLRuntime;
import com.taobao.windmill.rt.util.WMLEnv;
import com.taobao.windmill.rt.util.WMViewUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * modal api
 */

public class ModalBridge extends JSBridge {
    private static String TAG = ModalBridge.class.getName();
    private static final String ANDROID = "android";
    private static final String DIMEN = "dimen";
    private static final String STATUS_BAR_HEIGHT = "status_bar_height";
    /**
     * Receiver for alert and confirm results. Each _alert or _confirm call overwrites it and
     * onDestroy clears it, so the listeners of every open alert or confirm report to the latest
     * caller only.
     */
    private JSInvokeContext mCallback = null;
    /**
     * mDelayShowWaiting is true while a delayed loading show is pending. mDelayShowHide asks that
     * pending show to abort instead of appearing.
     */
    private boolean mDelayShowWaiting = false;
    private boolean mDelayShowHide = false;
    /**
     * The open prompt dialog, so onDestroy can dismiss it; the dismiss listener set in tracking
     * resets it to null.
     */
    private Dialog activeDialog = null;

    /**
     * Button labels are chosen once at class load from WMLEnv.isCN(), either Chinese or English.
     */
    private static final String OK = WMLEnv.isCN() ? "确定" : "OK";
    private static final String CANCEl = WMLEnv.isCN() ? "取消" : "CANCEL";
    private ConfirmOnKeyListener mConfirmOnKeyListener;
    private PopupWindow mPopupWindow;
    private FrameLayout mContainerView;
    private TBCircularProgress mTBCircularProgress;
    /**
     * Static, so a new toast from any bridge instance cancels the one already on screen.
     */
    private static Toast toast = null;

    @JSBridgeMethod
    public void toast(Map<String, Object> params, JSInvokeContext callBack) {
        _toast(callBack, params);
    }

    @JSBridgeMethod
    public void hideToast(Map<String, Object> params, JSInvokeContext callBack) {
        _hideToast(callBack, params);
    }

    @JSBridgeMethod
    public void showLoading(Map<String, Object> params, JSInvokeContext callBack) {
        _showLoading(params, callBack);
    }

    @JSBridgeMethod
    public void hideLoading(Map<String, Object> params, JSInvokeContext callBack) {
        _hideLoading(params, callBack);
    }

    @JSBridgeMethod
    public void alert(Map<String, Object> params, JSInvokeContext callback) {
        _alert(callback, params);
    }

    @JSBridgeMethod
    public void confirm(Map<String, Object> params, JSInvokeContext callback) {
        _confirm(callback, params);
    }

    @JSBridgeMethod
    public void prompt(Map<String, Object> params, JSInvokeContext callback) {
        _prompt(params, callback);
    }

    /**
     * Dropping mCallback stops alert and confirm listeners from reporting after destroy; only a
     * prompt dialog is tracked in activeDialog, and it and the loading overlay are dismissed here.
     */
    @Override
    public void onDestroy() {
        mCallback = null;
        WMLRuntime.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                synchronized (ModalBridge.class){
                    if (activeDialog != null && activeDialog.isShowing()) {
                        activeDialog.dismiss();
                    }
                    if (mPopupWindow != null && mPopupWindow.isShowing()) {
                        mPopupWindow.dismiss();
                    }
                    // A delayed loading show that is still pending is flagged to abort, so it does
                    // not appear after destroy.
                    if (mDelayShowWaiting) {
                        mDelayShowHide = true;
                    }
                }

            }
        });
    }

    private void _toast(final JSInvokeContext callback, Map<String, Object> params) {
        String message = "";
        int duration = 0;
        Map<String, Object> result = new HashMap<>();
        // Without the post-notification permission the call fails with {msg: "no permission"} and
        // no toast is attempted.
        if (!isNotificationEnabled(callback.getContext())){
            result.put("msg", "no permission");
            callback.failed(result);
            return;
        }
        // optString gives "" and optInt gives 0 for missing keys. An empty message skips the toast
        // but still reports success.
        if (params.size() != 0) {
            JSONObject paramJson = new JSONObject(params);
            message = paramJson.optString("message");
            duration = paramJson.optInt("duration");

        }
        if (!TextUtils.isEmpty(message)) {
            final String finalMessage = message;
            // Durations above 3 collapse to 1 (Toast.LENGTH_LONG), and other values pass through
            // unchanged. For example, 5 becomes 1, and 0 stays Toast.LENGTH_SHORT.
            final int finalDuration = duration > 3 ? 1 : duration;
            WMLRuntime.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Cancelling the previous toast under the class lock keeps toasts from
                    // stacking when calls arrive quickly.
                    synchronized (ModalBridge.class){
                        if (toast != null){
                            toast.cancel();
                            toast = null;
                        }
                        toast = Toast.makeText(callback.getContext(), finalMessage, finalDuration);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }

                }
            });

        }

        // Success is reported right after posting, before the UI thread has actually shown the
        // toast.
        callback.success(result);

    }

    private void _hideToast(final JSInvokeContext callback, Map<String, Object> params) {
        Map<String, Object> result = new HashMap<>();
        // Uses the same permission gate as _toast, so hiding fails whenever showing would.
        if (!isNotificationEnabled(callback.getContext())){
            result.put("msg", "no permission");
            callback.failed(result);
            return;
        }

        WMLRuntime.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                synchronized (ModalBridge.class){
                    if (toast != null) {
                        toast.cancel();
                        toast = null;
                    }
                }

            }
        });
        callback.success(result);
    }

    private void _showLoading(Map<String, Object> params, final JSInvokeContext webView) {
        // Only a visible popup blocks a new call; a popup still waiting on its delay is not yet
        // showing.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            webView.failed("Is loading");
            return;
        }

        mContainerView = new FrameLayout(webView.getContext());
        mTBCircularProgress = new TBCircularProgress(webView.getContext());

        String content = (String) params.get("content");
        if (content != null) {
            mTBCircularProgress.setProgressText(content);
        }

        // The progress view gets a fixed 99 by 99 box from WMViewUtil.px2dip and is centered in a
        // full-screen transparent container.
        FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(WMViewUtil.px2dip(webView.getContext(), 99.0F), WMViewUtil.px2dip(webView.getContext(), 99.0F));
        params1.gravity = Gravity.CENTER;
        mContainerView.addView(mTBCircularProgress, params1);

        mPopupWindow = new PopupWindow(webView.getContext());
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        if (Build.VERSION.SDK_INT >= 22) {
            // setAttachedInDecor exists only from API 22, so older devices keep the default
            // attachment.
            mPopupWindow.setAttachedInDecor(true);
        }

        mPopupWindow.setContentView(mContainerView);
        mPopupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        mPopupWindow.setFocusable(true);

        int statusBarHeight = 0;
        // Reads the framework dimen "status_bar_height"; when it is not found the offset stays 0.
        // The overlay is shown at that y offset so it starts below the status bar.
        int resourceId = webView.getContext().getResources().getIdentifier(STATUS_BAR_HEIGHT, DIMEN, ANDROID);
        if (resourceId > 0) {
            statusBarHeight = webView.getContext().getResources().getDimensionPixelSize(resourceId);
        }

        // delay stays -1 when "delay" is missing, not a String or not an integer, and only a
        // positive value schedules a later show.
        int delay = -1;
        try {
            String delayStr = (String) params.get("delay");
            delay = Integer.parseInt(delayStr);
        } catch (Exception e) {

        }

        // A context that is not an Activity shows nothing and sends neither success nor failure.
        if (webView.getContext() instanceof Activity) {
            final int finalY = statusBarHeight;
            if (delay > 0) {
                mDelayShowWaiting = true;
                // new Handler() binds to the calling thread's Looper, so the delayed show runs on
                // that same thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // If hide or destroy arrived during the delay, both flags reset and the
                        // show is skipped. Success is never sent in that case.
                        if (mDelayShowHide) {
                            mDelayShowHide = false;
                            mDelayShowWaiting = false;
                            return;
                        }
                        mPopupWindow.showAtLocation(((Activity) webView.getContext()).getWindow().getDecorView(), Gravity.START | Gravity.TOP, 0, finalY);
                        mDelayShowWaiting = false;
                        webView.success(new HashMap<>());
                    }
                }, delay);
            } else {
                mPopupWindow.showAtLocation(((Activity) webView.getContext()).getWindow().getDecorView(), Gravity.START | Gravity.TOP, 0, finalY);
                webView.success(new HashMap<>());
            }
        }
    }

    private void _hideLoading(Map<String, Object> params, JSInvokeContext webView) {
        // Reports failure whenever nothing is visible, including while a delayed show is pending.
        // For example, showLoading with delay 500 followed by hideLoading at 200 ms fails, yet the
        // overlay never appears.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            webView.success(new HashMap<>());
        } else {
            webView.failed("The load view is not displayed");
        }

        // Set even after a failure, so the pending delayed show is still cancelled.
        if (mDelayShowWaiting) {
            mDelayShowHide = true;
        }
    }

    /**
     * Empty params build a bare dialog with no title, message, button or back-key listener. The
     * title falls back to a fixed default.
     */
    private void _alert(JSInvokeContext callback, Map<String, Object> params) {
        AlertDialog.Builder builder = new AlertDialog.Builder(callback.getContext());
        if (params.size() != 0) {
            JSONObject dataStr = new JSONObject(params);
            String title = dataStr.optString("title", "提示");
            builder.setTitle(title);
            String message = dataStr.optString("message");
            builder.setMessage(message);
            String okTitle = dataStr.optString("okTitle");
            // okTitle replaces the OK label when non-empty, and confirmButtonText overrides both
            // when present. {} gives OK, {okTitle:"Yes"} gives "Yes", and adding
            // confirmButtonText:"Go" gives "Go".
            String buttonText = TextUtils.isEmpty(okTitle) ? OK : okTitle;
            buttonText = dataStr.optString("confirmButtonText", buttonText);
            builder.setPositiveButton(buttonText, new AlertListener());
            builder.setOnKeyListener(new AlterOnKeyListener());
        }
        // Stored after the builder is set up; the listeners read this field when a button or the
        // back key is pressed.
        this.mCallback = callback;

        // Errors from create or show are swallowed, leaving the JS call without any reply.
        try {
            AlertDialog pop = builder.create();
            pop.setCanceledOnTouchOutside(false);
            pop.show();
        } catch (Throwable tr) {
        }
    }

    /**
     * The result carries the tapped button's label as both type and data, so JS tells confirm from
     * cancel by comparing labels. For example, tapping cancel with English defaults gives
     * {type:"CANCEL", data:"CANCEL"}.
     */
    private void _confirm(JSInvokeContext callback, Map<String, Object> params) {
        AlertDialog.Builder builder = new AlertDialog.Builder(callback.getContext());
        if (params.size() != 0) {
            JSONObject dataStr = new JSONObject(params);
            String title = dataStr.optString("title", "");
            builder.setTitle(title);
            String message = dataStr.optString("message");
            builder.setMessage(message);

            String okTitle = dataStr.optString("okTitle");
            String buttonText = TextUtils.isEmpty(okTitle) ? OK : okTitle;
            buttonText = dataStr.optString("confirmButtonText", buttonText);

            String cancelTitle = dataStr.optString("cancelTitle");
            // Cancel text follows the same rule as the confirm text: cancelTitle if non-empty,
            // else CANCEl, overridden by cancelButtonText when present.
            String cancelText = TextUtils.isEmpty(cancelTitle) ? CANCEl : cancelTitle;
            cancelText = dataStr.optString("cancelButtonText", cancelText);

            // Replaced on each confirm call and handed the cancel label, so the back key reports
            // the same value as tapping cancel.
            mConfirmOnKeyListener = new ConfirmOnKeyListener(buttonText, cancelText);
            builder.setPositiveButton(buttonText, confirmClickListener);
            builder.setNegativeButton(cancelText, confirmClickListener);
            builder.setOnKeyListener(mConfirmOnKeyListener);
        }

        this.mCallback = callback;
        try {
            AlertDialog pop = builder.create();
            pop.setCanceledOnTouchOutside(false);
            pop.show();
        } catch (Throwable tr) {
        }
    }

    private void _prompt(Map<String, Object> params, final JSInvokeContext callback) {
        // Only an Activity context can host the prompt dialog; any other context fails at once.
        if (!(callback.getContext() instanceof Activity)) {
            callback.failed("When call prompt must instanceof Activity");
            return;
        }

        // Each parameter is cast to String, and a missing key yields null, which the checks below
        // replace with fixed defaults.
        final String title = (String) params.get("title");
        final String message = (String) params.get("message");
        final String placeholder = (String) params.get("placeholder");
        final String okButtonText = (String) params.get("okButtonText");
        final String cancelButtonText = (String) params.get("cancelButtonText");

        WMLRuntime.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                synchronized (ModalBridge.class){
                    AlertDialog.Builder builder = new AlertDialog.Builder(callback.getContext());
                    builder.setTitle(TextUtils.isEmpty(title) ? "" : title);
                    builder.setMessage(TextUtils.isEmpty(message) ? "请输入内容" : message);

                    final EditText editText = new EditText(callback.getContext());
                    if (!TextUtils.isEmpty(placeholder)) {
                        editText.setHint(placeholder);
                    }
                    builder.setView(editText);
                    // OK answers {ok: true, inputValue} with the current EditText text, and Cancel
                    // answers {ok: false}.
                    builder.setPositiveButton(TextUtils.isEmpty(okButtonText) ? "确定" : okButtonText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Map<String, Object> result = new HashMap<>();
                            result.put("ok", true);
                            result.put("inputValue", editText.getText().toString());
                            callback.success(result);
                        }

                    });
                    builder.setNegativeButton(TextUtils.isEmpty(cancelButtonText) ? "取消" : cancelButtonText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Map<String, Object> result = new HashMap<>();
                            result.put("ok", false);
                            callback.success(result);
                        }
                    });
                    AlertDialog pop = builder.create();
                    pop.setCanceledOnTouchOutside(false);
                    pop.show();
                    // Tracked after show so that onDestroy can dismiss the dialog if the page goes
                    // away while it is open.
                    tracking(pop);
                }

            }
        });
    }

    /**
     * Installing this OnDismissListener replaces any earlier one on the dialog, and it clears
     * activeDialog however the dialog closes.
     */
    private void tracking(Dialog dialog) {
        this.activeDialog = dialog;
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                activeDialog = null;
            }
        });
    }

    /**
     * The alert's only button reports success with an empty map to the latest mCallback.
     */
    protected class AlertListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (mCallback != null) {
                Map<String, Object> infoMap = new HashMap<String, Object>();
                if (mCallback != null) {
                    mCallback.success(infoMap);
                }
            }
        }
    }

    /**
     * The first back-key press reports success with an empty map, the same as tapping the button.
     * Returning false lets the dialog still handle back itself.
     */
    protected class AlterOnKeyListener implements DialogInterface.OnKeyListener {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN) && (event.getRepeatCount() == 0)) {
                if (mCallback != null) {
                    HashMap<String, Object> infoMap = new HashMap<String, Object>();
                    mCallback.success(infoMap);
                }
            }
            return false;
        }
    }

    /**
     * A back-key press reports the cancel label as both type and data, matching the result of
     * tapping the cancel button.
     */
    protected class ConfirmOnKeyListener implements DialogInterface.OnKeyListener {
        private String mCancelTitle = "";
        private String mConfirmTitle = "";

        public ConfirmOnKeyListener(String confirmTitle, String cancelTitle) {
            mCancelTitle = cancelTitle;
            mConfirmTitle = confirmTitle;
        }

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN) && (event.getRepeatCount() == 0)) {
                if (mCallback != null) {
                    Map<String, Object> infoMap = new HashMap<String, Object>();
                    infoMap.put("type", mCancelTitle);
                    infoMap.put("data", mCancelTitle);
                    mCallback.success(infoMap);
                }
            }
            return false;
        }
    }

    /**
     * Reads the label from the button that was actually clicked, so the result matches whatever
     * text the confirm dialog displayed.
     */
    protected DialogInterface.OnClickListener confirmClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            AlertDialog alert = (AlertDialog) dialog;
            Button btn = alert.getButton(which);
            Map<String, Object> infoMap = new HashMap<String, Object>();
            String text = (String) btn.getText();
            infoMap.put("type", text);
            infoMap.put("data", text);
            if (mCallback != null) {
                mCallback.success(infoMap);
            }
        }
    };

    /**
     * Below API 22 this returns true without checking. Otherwise it calls
     * AppOpsManager.checkOpNoThrow by reflection with OP_POST_NOTIFICATION, and any reflection
     * failure leaves the result true.
     */
    private static boolean isNotificationEnabled(Context context) {

        boolean result = true;
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
                return true;
            }
            AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo appInfo = context.getApplicationInfo();
            String pkg = context.getApplicationContext().getPackageName();
            int uid = appInfo.uid;
            Class<?> appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
            Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");
            // OP_POST_NOTIFICATION is static, so the object passed to Field.get is ignored.
            int value = (int) opPostNotificationValue.get(Integer.class);
            // Only MODE_ALLOWED counts as enabled; any other mode, for example MODE_IGNORED, gives
            // false.
            result = ((int) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
        } catch (Throwable tr) {

        }
        return result;
    }

}
