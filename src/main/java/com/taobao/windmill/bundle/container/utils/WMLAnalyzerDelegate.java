package com.taobao.windmill.bundle.container.utils;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.taobao.windmill.analyzer.AnalyzerUtils;
import com.taobao.windmill.analyzer.LogStatus;
import com.taobao.windmill.analyzer.WMLAnalyzer;

/**
 * Hands a page's render events to the mini-app analyzer (debuggable builds only): errors,
 * render success and performance logs go to the page's analyzer log.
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

    public void onCreate() {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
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

    public void onReceiveTouchEvent(MotionEvent event) {
    }
}
