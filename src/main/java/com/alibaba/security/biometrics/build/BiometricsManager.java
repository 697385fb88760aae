/*
 * Checks the device and camera, then launches a face capture screen as a dialog or as an activity.
 * start first registers itself with EventReporter. If the device is unsupported or the camera is
 * unavailable, it reports events 10000 and 10031 and calls the listener's onCancel with an error
 * code instead of launching. When a theme is set and resources are still missing, it starts theme
 * downloads and pauses briefly before continuing. The listener, arguments and dialog mode should
 * all be set before start, because start reads params, useDialog and the listener as they stand at
 * that moment.
 */
package com.alibaba.security.biometrics.build;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.security.biometrics.ALBiometricsEventListener;
import com.alibaba.security.biometrics.activity.ALBiometricsActivity;
import com.alibaba.security.biometrics.activity.ALBiometricsDialog;
import com.alibaba.security.biometrics.params.ALBiometricsKeys;
import com.alibaba.security.biometrics.params.ALBiometricsParams;
import com.alibaba.security.biometrics.theme.ALBiometricsConfig;
import com.alibaba.security.common.log.Logging;
import com.alibaba.security.common.utils.SystemUtils;

public class BiometricsManager implements ALBiometricsKeys {

    public Context context;
    public ALBiometricsEventListener eventListener;
    /**
     * Default params, used until setArguments replaces them. start reads stepNav, stepAdjust,
     * theme, backCameraCfg, showCheckDialog and supportX86 from this object.
     */
    public ALBiometricsParams params = new ALBiometricsParams();//初始化默认参数
    public Bundle bundle = new Bundle();
    public ALBiometricsConfig config;
    /**
     * Defaults to false, so start opens the activity unless setUseDialog(true) was called.
     */
    public boolean useDialog = false;

    public enum State {
        INITED,
        PROCESSING,
        CANCELED,
        PROCESS_END
    }

    public BiometricsManager(Context context) {
        setState(State.INITED);
        this.context = context;
    }

    /**
     * Either failure path returns early without showing any UI. On success, this manager itself is
     * handed to the dialog or to the activity.
     */
    public void start(final Context context) {
        EventReporter.getInstance().setBiometricsManager(this);
        // Unsupported device: report event 10000 with the nav flag, then event 10031 with succ=0,
        // reason -10100 and retry_tt=0, then cancel with the same -10100.
        if (!SystemUtils.isDeviceSupported()) {
            Bundle bundle = new Bundle();
            // nav is "1" when params.stepNav is set and "0" otherwise. The 10031 bundle carries
            // the same flag, plus stepAdjust, as ints 1 or 0.
            bundle.putString("nav", (params.stepNav ? "1" : "0"));
            bundle.putString("code", "10000");
            bundle.putString("eventId", "10000");
            EventReporter.getInstance().report("10000", bundle);
            Bundle result = new Bundle();
            result.putInt("succ", 0);
            result.putInt("reason", -10100);
            result.putString("code", "10031");
            result.putString("eventId", "10031");
            result.putInt("retry_tt", 0);
            result.putInt("time_show_nav", (params.stepNav ? 1 : 0));
            result.putInt("time_adj_enable", (params.stepAdjust ? 1 : 0));
            EventReporter.getInstance().report("10031", result);
            getEventListener()
                    .onCancel(-10100);
            return;
        }
        // The theme step runs only when both a context and a theme are present.
        if (getContext() != null && params.theme != null) {
            ThemeManager.getInstance().setContext(getContext());

            // Resources are still outstanding for the requested theme, so THEME_ORANGE downloads
            // are started before the launch proceeds.
            if (ThemeManager.getInstance().getResourcesToDownload(params.theme).size() > 0) {
                ThemeManager.getInstance().startDownloads(ThemeManager.THEME_ORANGE, 3);
                try {
                    // Blocks the calling thread for 150 ms before continuing. Any throwable from
                    // the sleep is only logged.
                    Thread.sleep(150);
                } catch (Throwable t) {
                    Logging.error("ALBiometricsManager", t);
                }
            }
        }
        // The back camera configuration is pushed to CameraHelper before the availability check
        // and the launch.
        CameraHelper.setBackCameraConfig(params.backCameraCfg);
        // The camera availability check runs only when showCheckDialog is false. Otherwise the
        // launch goes ahead without it.
        if (!params.showCheckDialog) {
            Context currentContext = getContext();
            //判断是否支持Camera2 Api
            CameraChecker cameraChecker;
            // Picks the Camera2-based checker when the platform supports it, and the legacy
            // checker otherwise.
            if (CameraHelper.isCamera2Supported()) {
                cameraChecker = new Camera2Checker(currentContext);
            } else {
                cameraChecker = new LegacyCameraChecker(currentContext);
            }
            //检测相机是否可用，不可用就返回
            if (!cameraChecker.isCameraAvailable(params.supportX86)) {
                if (getEventListener() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("nav", (params.stepNav ? "1" : "0"));
                    bundle.putString("code", "10000");
                    bundle.putString("eventId", "10000");
                    EventReporter.getInstance().report("10000", bundle);
                    Bundle result = new Bundle();
                    result.putInt("succ", 0);
                    result.putInt("reason", cameraChecker.getErrorCode());
                    result.putString("code", "10031");
                    result.putString("eventId", "10031");
                    result.putInt("retry_tt", 0);
                    result.putInt("time_show_nav", (params.stepNav ? 1 : 0));
                    result.putInt("time_adj_enable", (params.stepAdjust ? 1 : 0));
                    EventReporter.getInstance().report("10031", result);
                    getEventListener()
                            .onCancel(cameraChecker.getErrorCode());
                }
                return;
            }
        }

        // The ticket joins the class name and the current millis, for example
        // "...BiometricsManager.1700000000000". Only the activity path receives it.
        final String bioTicket = BiometricsManager.class.getName() + "." + System.currentTimeMillis();
        if (useDialog) {
            // 入参包含useDialog=true, 则使用对话框Dialog
            ALBiometricsDialog.show(getContext(), BiometricsManager.this);
        } else {
            ALBiometricsActivity.start(getContext(), bioTicket, this);
        }
    }

    public Context getContext() {
        return context;
    }

    public ALBiometricsEventListener getEventListener() {
        return eventListener;
    }

    public ALBiometricsParams getParams() {
        return params;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public void setState(State state) {
    }

    public void setEventListener(ALBiometricsEventListener eventListener) {
        this.eventListener = eventListener;
    }


    /**
     * 设置是使用对话框显示还是使用Activity显示 默认使用Activity
     *
     * @param useDialog true标识使用对话框
     */
    public void setUseDialog(boolean useDialog) {
        this.useDialog = useDialog;
    }

    /**
     * 请仔细检查是否要覆盖以前设置的值
     *
     * @param bundle 入参
     * @return this
     */
    public BiometricsManager setArguments(final Bundle bundle, final ALBiometricsParams params) {
        // Replaces both references outright. Earlier params and bundle contents are discarded, not
        // merged.
        this.params = params;
        this.bundle = bundle;
        return this;
    }

    /**
     * @see ALBiometricsConfig
     */
    public ALBiometricsConfig getConfig() {
        // Builds a default config through the Builder on first read when none was set. After
        // setConfig(null), the next call builds a fresh default.
        if (config == null) {
            config = new ALBiometricsConfig.Builder().build();
        }
        return config;
    }

    public void setConfig(ALBiometricsConfig config) {
        this.config = config;
    }
}
