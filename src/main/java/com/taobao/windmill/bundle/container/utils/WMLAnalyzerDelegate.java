package com.taobao.windmill.bundle.container.utils;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.taobao.windmill.analyzer.AnalyzerUtils;
import com.taobao.windmill.analyzer.LogStatus;
import com.taobao.windmill.analyzer.WMLAnalyzer;

/**
 * Hands a page's life and render events to the mini-app analyzer (debuggable builds only): its
 * lifecycle steps, errors, render success and performance logs go to the page's analyzer log.
 */
public class WMLAnalyzerDelegate {
    private final Context mContext;
    private final boolean mEnabled;

    public WMLAnalyzerDelegate(Context context) {
        mContext = context;
        mEnabled = CommonUtils.isApkDebug();
    }

    public boolean needAnalyzer() {
        return mEnabled;
    }

    private String logId() {
        return AnalyzerUtils.getLogId(mContext);
    }

    /** Each step of the page's life goes to the analyzer log, so its timeline shows the page's life. */
    private void lifecycle(String tag) {
        if (mEnabled) {
            WMLAnalyzer.Log.d(logId(), "page", tag, LogStatus.NORMAL, null);
        }
    }

    public void onCreate() {
        lifecycle("PAGE_CREATE");
    }

    public void onStart() {
        lifecycle("PAGE_START");
    }

    public void onResume() {
        lifecycle("PAGE_RESUME");
    }

    public void onPause() {
        lifecycle("PAGE_PAUSE");
    }

    public void onStop() {
        lifecycle("PAGE_STOP");
    }

    public void onDestroy() {
        lifecycle("PAGE_DESTROY");
    }

    /** The page's view; the analyzer adds no overlay to it. */
    public View onWindmillViewCreated(View view) {
        return view;
    }

    public void onWindmillRenderSuccess(Object jsDomNode) {
        if (mEnabled) {
            WMLAnalyzer.Log.d(logId(), "render", "RENDER_SUCCESS", LogStatus.SUCCESS, null);
        }
    }

    public void onWindmillException(Object instance, String type, String description) {
        if (mEnabled) {
            WMLAnalyzer.Log.d(logId(), "render", type, LogStatus.ERROR, description);
        }
    }

    public void onReceiveWindmillPerformanceLog(String log) {
        if (mEnabled) {
            WMLAnalyzer.Log.d(logId(), "render", "PERFORMANCE", LogStatus.NORMAL, log);
        }
    }

    /** Touches would drive the analyzer's overlay, which it does not add (see onWindmillViewCreated). */
    public void onReceiveTouchEvent(MotionEvent event) {
    }
}
