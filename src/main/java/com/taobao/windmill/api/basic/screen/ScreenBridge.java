/*
 * Lets page scripts read and change screen settings of the host Activity's window: brightness,
 * keep-screen-on, screen-capture blocking and orientation. Most calls need the invoke context's
 * Context to be an Activity. Without one they fail with PARAM_ERR or NOT_SUPPORTED, while
 * getScreenBrightness falls back to the system brightness setting. The two flag methods share
 * setOrClearFlags, which turns a boolean-like parameter into adding or clearing one window flag.
 * Each path answers the context once, either with success carrying an empty map or a single
 * "value" entry, or with failed carrying a Status.
 */
package com.taobao.windmill.api.basic.screen;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.SimpleArrayMap;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.module.base.JSBridge;
import com.taobao.windmill.module.base.JSBridgeMethod;
import com.taobao.windmill.module.base.JSInvokeContext;
import com.taobao.windmill.module.base.Status;

import java.util.Map;

public class ScreenBridge extends JSBridge {
    private static final String TAG = "ScreenBridge";
    private static final String KEY_VALUE = "value";

    /**
     * 获取Window对象,如果不存在则返回null
     *
     * @param activityContext activity Context
     * @return window对象，如果不是Activity，则返回null
     */
    @Nullable
    private Window getWindowIfExists(Context activityContext) {
        return activityContext instanceof Activity ? ((Activity) activityContext).getWindow() : null;
    }

    /**
     * Answers the context exactly once. PARAM_ERR is returned for a missing window, a null param
     * or an unreadable param. EXCEPTION is returned if changing the flags throws. Otherwise
     * success is returned with an empty map.
     */
    private void setOrClearFlags(JSInvokeContext context, int flags, Object param, boolean isReverse) {
        Window window = getWindowIfExists(context.getContext());
        if (window == null || param == null) {
            context.failed(Status.PARAM_ERR);
            return;
        }

        boolean shouldSetFlags;

        // Accepts a real Boolean or anything whose toString is exactly "true" or "false"; the
        // string match is case-sensitive, so "TRUE" or 1 is rejected with PARAM_ERR.
        if (param instanceof Boolean) {
            shouldSetFlags = (boolean) param;
        } else if (TextUtils.equals(param.toString(), Boolean.TRUE.toString())
                || TextUtils.equals(param.toString(), Boolean.FALSE.toString())) {
            shouldSetFlags = Boolean.valueOf(param.toString());
        } else {
            context.failed(Status.PARAM_ERR);
            return;
        }

        // Lets a caller express the flag in inverted terms, as setCaptureEnabled does: enabled
        // true means clear the flag.
        if (isReverse) {
            shouldSetFlags = !shouldSetFlags;
        }

        try {
            if (shouldSetFlags) {
                window.addFlags(flags);
                context.success(new ArrayMap<>());
            } else {
                window.clearFlags(flags);
                context.success(new ArrayMap<>());
            }
        } catch (Exception e) {
            context.failed(Status.EXCEPTION);
        }
    }

    /**
     * 获取屏幕亮度
     *
     * @param params  参数
     * @param context 调用的上下文
     */
    @JSBridgeMethod
    public void getScreenBrightness(Map<String, Object> params, JSInvokeContext context) {
        SimpleArrayMap<String, Object> result = new ArrayMap<>();

        try {
            Window window = getWindowIfExists(context.getContext());
            if (window != null) {
                float brightness = window.getAttributes().screenBrightness;
                // A window with no brightness override holds a negative value, so the system
                // setting (0 to 255) is scaled into 0 to 1 instead; a setting of 51 is reported as
                // 0.2.
                if (brightness < 0 || brightness > 1.0) {
                    brightness = Settings.System.getInt(context.getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS)
                            / (float) 255;
                }
                result.put(KEY_VALUE, brightness);
                context.success(result);
            } else {
                // Without an Activity there is no window override to read, so the system setting
                // is always reported.
                result.put(KEY_VALUE, Settings.System.getInt(context.getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS)
                        / (float) 255);
                context.success(result);
            }
        } catch (Settings.SettingNotFoundException e) {
            // A missing system brightness setting is reported as EXCEPTION.
            Log.getStackTraceString(e);
            context.failed(Status.EXCEPTION);
        }
    }


    /**
     * 设置是否保持屏幕常亮状态。调用时可通过 on 参数选择是否打开。
     *
     * @param params
     *  on: boolean		是否保持屏幕常亮状态
     * @param context
     */
    @JSBridgeMethod(uiThread = true)
    public void setAlwaysOn(Map<String, Object> params, JSInvokeContext context) {
        setOrClearFlags(context, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, params.get("on"), false);
    }

    /**
     * 设置屏幕亮度
     *
     * @param params
     * @param context
     */
    @JSBridgeMethod(uiThread = true)
    public void setBrightness(JSONObject params, JSInvokeContext context) {

        float valuef;
        try {
            valuef = params.getFloat("brightness");
        } catch (RuntimeException e) {
            Log.getStackTraceString(e);
            context.failed(Status.PARAM_ERR);
            return;
        }

        // Clamps into the range -1 to 1, so 1.5 becomes 1.0 and -3 becomes -1.0. Any negative
        // value removes the window override, after which getScreenBrightness reports the system
        // setting.
        valuef = Math.max(-1.0f, Math.min(1.0f, valuef));

        Window window = getWindowIfExists(context.getContext());
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.screenBrightness = valuef;
                window.setAttributes(lp);
                context.success(new ArrayMap<>());
            } catch (Exception e) {
                Log.getStackTraceString(e);
                context.failed(Status.EXCEPTION);
            }
        } else {
            // A non-Activity context has no window to change, so the call reports NOT_SUPPORTED
            // rather than PARAM_ERR.
            context.failed(Status.NOT_SUPPORTED);
        }
    }


    public void setCaptureEnabled(Map<String, Object> params, JSInvokeContext context) {
        // FLAG_SECURE blocks screenshots, so the value is inverted: captureEnabled true clears the
        // flag and false sets it.
        setOrClearFlags(context, WindowManager.LayoutParams.FLAG_SECURE, params.get("captureEnabled"), true);
    }

    /**
     * 设置屏幕方向
     *
     * @param params
     * @param context
     */
    public void setOrientation(JSONObject params, JSInvokeContext context) {
        if (context.getContext() instanceof Activity) {
            Activity activity = (Activity) context.getContext();
            // Defaults to portrait when params is null or has no orientation key.
            String param = "portrait";
            if (params != null && params.containsKey("orientation")) {
                param = params.getString("orientation");
            }
            // Matching ignores case, so "Landscape" works; any other value fails with PARAM_ERR
            // and leaves the orientation unchanged.
            if (param.equalsIgnoreCase("landscape")) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                context.success(new ArrayMap<>());
            } else if (param.equalsIgnoreCase("portrait")) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                context.success(new ArrayMap<>());
            } else {
                context.failed(Status.PARAM_ERR);
            }

        } else {
            context.failed(Status.NOT_SUPPORTED);
        }
    }
}
