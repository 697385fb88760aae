/*
 * Runs a device self-check in the background once startup succeeds, and on request opens a
 * prefetch inspection screen. On start success a task on the URGENT executor builds 32 detectors,
 * runs each against the start context and collects their results in order. If any result code is
 * not SUCCESS and the context is an Activity, a UI task attaches an animated floating ball to that
 * Activity's window. Tapping the ball opens the environment analyzer with the collected results.
 * The prefetch entry point finds the App behind a Page or App node and hands that App's stored
 * PrefetchResult to the prefetch tool activity on the main thread.
 */
package com.alibaba.triver.tools.extension;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.api.node.Node;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.triver.point.TriverAnalyticsPoint;
import com.alibaba.triver.tools.FloatViewUtil;
import com.alibaba.triver.tools.R;
import com.alibaba.triver.tools.TriverEnvAnalyzerActivity;
import com.alibaba.triver.tools.TriverPrefetchToolActivity;
import com.alibaba.triver.tools.detector.ARCameraDetector;
import com.alibaba.triver.tools.detector.AriverEnvDetector;
import com.alibaba.triver.tools.detector.AriverSDKDetector;
import com.alibaba.triver.tools.detector.CanvasDetector;
import com.alibaba.triver.tools.detector.Detector;
import com.alibaba.triver.tools.detector.EbizDetector;
import com.alibaba.triver.tools.detector.ImageDetector;
import com.alibaba.triver.tools.detector.LiveDetector;
import com.alibaba.triver.tools.detector.LocationDetector;
import com.alibaba.triver.tools.detector.LoginEnvDetector;
import com.alibaba.triver.tools.detector.LoginSDKDetector;
import com.alibaba.triver.tools.detector.MTOPEnvDetector;
import com.alibaba.triver.tools.detector.MTOPSDKDetector;
import com.alibaba.triver.tools.detector.MapDetector;
import com.alibaba.triver.tools.detector.NetworkEnvDetector;
import com.alibaba.triver.tools.detector.NetworkSDKDetector;
import com.alibaba.triver.tools.detector.OrangeEnvDetector;
import com.alibaba.triver.tools.detector.OrangeSDKDetector;
import com.alibaba.triver.tools.detector.PhenixEnvDetector;
import com.alibaba.triver.tools.detector.PhenixSDKDetector;
import com.alibaba.triver.tools.detector.SecurityGuardDetector;
import com.alibaba.triver.tools.detector.SecurityGuardEnvDetector;
import com.alibaba.triver.tools.detector.TLogEnvDetector;
import com.alibaba.triver.tools.detector.TLogSDKDetector;
import com.alibaba.triver.tools.detector.TriverDetector;
import com.alibaba.triver.tools.detector.UserTrackDetector;
import com.alibaba.triver.tools.detector.UserTrackEnvDetector;
import com.alibaba.triver.tools.detector.WeexComponentDetector;
import com.alibaba.triver.tools.detector.WeexDetector;
import com.alibaba.triver.tools.detector.WindvaneDetector;
import com.alibaba.triver.tools.detector.WindvaneEnvDetector;
import com.alibaba.triver.tools.detector.ZCacheDetector;
import com.alibaba.triver.tools.detector.ZCacheEnvDetector;
import com.alibaba.triver.tools.prefetch.PrefetchResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 小程序工具插件
 */
public class TRiverToolsExtension implements TriverAnalyticsPoint {
    /**
     * Used only when the floating ball cannot be built, as the tag of the warning that carries the
     * stack trace.
     */
    private static final String TAG = "TRiverToolsExtension";

    /**
     * Returns true without looking at the context or the params, so this plugin never refuses to
     * start.
     */
    @Override
    public boolean onStart(Context context, Bundle startParams) {
        return true;
    }

    @Override
    public void onStartSuccess(final Context context, final Bundle startParams) {
        // Detection runs on the URGENT executor rather than the caller's thread, so slow detectors
        // do not hold up startup. The context and params are final so the anonymous task can
        // capture them.
        RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.URGENT).execute(new Runnable() {
            @Override
            public void run() {
                // Fresh detector instances are built for each run. The order of the adds sets the
                // order of the results list the analyzer screen receives.
                List<Detector> detectors = new ArrayList<>();

                detectors.add(new ARCameraDetector());
                detectors.add(new AriverEnvDetector());
                detectors.add(new AriverSDKDetector());
                detectors.add(new CanvasDetector());
                detectors.add(new EbizDetector());
                detectors.add(new ImageDetector());
                detectors.add(new LiveDetector());
                detectors.add(new LocationDetector());
                detectors.add(new LoginEnvDetector());
                detectors.add(new LoginSDKDetector());
                detectors.add(new MapDetector());
                detectors.add(new MTOPEnvDetector());
                detectors.add(new MTOPSDKDetector());
                detectors.add(new NetworkSDKDetector());
                detectors.add(new NetworkEnvDetector());
                detectors.add(new OrangeSDKDetector());
                detectors.add(new OrangeEnvDetector());
                detectors.add(new PhenixSDKDetector());
                detectors.add(new PhenixEnvDetector());
                detectors.add(new SecurityGuardDetector());
                detectors.add(new SecurityGuardEnvDetector());
                detectors.add(new TLogEnvDetector());
                detectors.add(new TLogSDKDetector());
                detectors.add(new TriverDetector());
                detectors.add(new UserTrackDetector());
                detectors.add(new UserTrackEnvDetector());
                detectors.add(new WeexComponentDetector());
                detectors.add(new WeexDetector());
                detectors.add(new WindvaneDetector());
                detectors.add(new WindvaneEnvDetector());
                detectors.add(new ZCacheDetector());
                detectors.add(new ZCacheEnvDetector());


                // Starts true and flips to false on the first result whose code is not SUCCESS,
                // and is never set back. One failure among the 32 detectors is enough to show the
                // ball.
                boolean allSuccess = true;
                // Final so the click listener below can capture the same list. It holds one result
                // per detector, in list order.
                final ArrayList<Object> results = new ArrayList<>();
                for (Detector detector : detectors) {
                    // detect must run before getResult, because the result is read straight after
                    // it. TextUtils.equals treats a null code as unequal, so a detector that
                    // leaves its code null counts as a failure.
                    detector.detect(context);
                    results.add(detector.getResult());
                    if (!TextUtils.equals(detector.getResult().code, "SUCCESS")) {
                        allSuccess = false;
                    }
                }

                // Only an Activity has a window to attach the ball to. With any other context, or
                // when every detector succeeds, the results are dropped and nothing is shown.
                if (!allSuccess && context instanceof Activity) {
                    // The view work must run on the UI thread, so it is handed to the UI executor
                    // instead of running on the detection thread.
                    RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.UI).execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The ball is inflated with the application context but added
                                // under the decor view of the Activity that started the check.
                                FloatViewUtil.createEnvFloatView(RVProxy.get(RVEnvironmentService.class).getApplicationContext(), R.layout.triver_env_floatball,
                                        ((ViewGroup) ((Activity) context).getWindow().getDecorView()), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // 进入自检页
                                                Intent intent = new Intent(context, TriverEnvAnalyzerActivity.class);
                                                // An ArrayList resolves to the Serializable overload
                                                // of putExtra, so the whole results list travels as
                                                // a single extra named results.
                                                intent.putExtra("results", results);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                context.startActivity(intent);
                                            }
                                        });
                                // The lookup depends on the view just added carrying the
                                // env_floatball id. A null view or a background that is not an
                                // AnimationDrawable throws here, and the catch below handles it.
                                ImageView imageView = (ImageView) ((ViewGroup) ((Activity) context).getWindow().getDecorView()).findViewById(R.id.env_floatball);
                                imageView.setBackgroundResource(R.drawable.triver_float_ball_anim);
                                final AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getBackground();
                                // The frame animation is started on the main thread 1000 ms after
                                // the ball is shown, not at once.
                                ExecutorUtils.runOnMain(new Runnable() {
                                    @Override
                                    public void run() {
                                        animationDrawable.start();
                                    }
                                }, 1000L);
                            } catch (Throwable throwable) {
                                // Any failure while building the ball is logged as a warning with
                                // the full stack trace. The page is left without the ball and the
                                // UI task does not crash.
                                RVLogger.w(TAG, Log.getStackTraceString(throwable));
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Lifecycle hooks that do no work in this plugin.
     */
    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }

    @Override
    public void showPrefetchActivity(final Context context, Node node) {
        // With no context there is nothing to start an activity from, so the call ends silently.
        if (context == null) {
            return;
        }
        App app = null;
        // A Page is resolved to its owning App, and an App node is used as is. Any other node, or
        // null, leaves app null.
        if (node instanceof Page) {
            app = ((Page) node).getApp();
        }

        if (node instanceof App) {
            app = (App) node;
        }
        // With no App the result is null, and null is still passed on, so the tool screen opens
        // without prefetch data.
        final PrefetchResult prefetchResult = app != null ? app.getData(PrefetchResult.class) : null;

        try {
            // The activity is started from the main thread. Any exception thrown by this call is
            // printed and swallowed.
            ExecutorUtils.runOnMain(new Runnable() {
                @Override
                public void run() {
                    TriverPrefetchToolActivity.startActivity(context, prefetchResult);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
