/*
 * Chooses and starts the JavaScript engine backend. On the first initJSEnv call, coreType is fixed
 * to Duktape when the device supports it and the Orange switch tnode/duktapejs is "true", and to
 * UC WebView otherwise. createJSCoreInstance builds the matching core; before initJSEnv has run,
 * it takes the UC WebView branch. Duktape runs the runnable at once on the caller's thread, while
 * UC WebView posts it to the handler.
 */
package com.taobao.android.layoutmanager.adapter.impl;

import android.os.Handler;
import android.taobao.windvane.WindVaneSDK;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.webview.CoreEventCallback;

import com.taobao.orange.OrangeConfig;
import com.taobao.tao.flexbox.layoutmanager.Util;
import com.taobao.tao.flexbox.layoutmanager.ac.JsCoreInterface;
import com.taobao.tao.flexbox.layoutmanager.adapter.JSCoreAdapter;
import com.taobao.tao.flexbox.layoutmanager.core.PerformanceTracker;
import com.taobao.tao.flexbox.layoutmanager.core.TNodeEngine;
import com.taobao.tao.flexbox.layoutmanager.jscore.DuktapeJSCore;
import com.taobao.tao.flexbox.layoutmanager.webviewjscore.UcWebViewJsCore;

import java.util.concurrent.atomic.AtomicBoolean;

public class JSCoreImpl implements JSCoreAdapter {
    // -1: not decided yet, 0: Duktape, 1: UC WebView
    private int coreType = -1;


    @Override
    public void initJSEnv(final TNodeEngine engine, final Handler handler, final Runnable runnable) {
        if (this.coreType == -1) {
            // Decided once and kept for the life of this adapter, so a later switch change does
            // not change the core.
            this.coreType = isDuktapeEnabled() ? 0 : 1;
        }
        if (this.coreType == 0) {
            runnable.run();
        } else {
            // When WindVane is not initialized, the runnable is scheduled from the core-switch
            // callback and also after a 100 ms delay; only the first of the two runs it. Each path
            // records its own elapsed stage.
            if (!WindVaneSDK.isInitialized()) {
                final long startTime = System.nanoTime();
                final AtomicBoolean started = new AtomicBoolean(false);
                WVUCWebView.setCoreEventCallback(new CoreEventCallback() {
                    @Override
                    public void onCoreSwitch() {
                        PerformanceTracker.reportEvent(engine, System.nanoTime() - startTime, "UCCoreSwitch");
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (started.compareAndSet(false, true)) {
                                    runnable.run();
                                }
                            }
                        });
                    }
                });
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        PerformanceTracker.reportEvent(engine, System.nanoTime() - startTime, "UCCoreDelayInit");
                        if (started.compareAndSet(false, true)) {
                            runnable.run();
                        }
                    }
                }, 100);
                // Reported with zero elapsed time to record that the not-initialised path was
                // taken.
                PerformanceTracker.reportEvent(engine, 0, "UCCoreNotInit");
            } else {
                // With WindVane ready, the runnable is posted unless the JS environment is marked
                // pending, in which case nothing is scheduled here.
                if (!Util.isJsEnvPending()) {
                    handler.post(runnable);
                }
            }
        }
    }

    @Override
    public JsCoreInterface createJSCoreInstance() {
        if (coreType == 0) {
            return new DuktapeJSCore();
        } else {
            JsCoreInterface jsCore = new UcWebViewJsCore();
            // Only the UC WebView core is reported after creation.
            PerformanceTracker.reportWebView();
            return jsCore;
        }
    }

    private boolean isDuktapeEnabled() {
        // Defaults to "true" when the key is absent, so only an explicit other value disables
        // Duktape.
        String config = OrangeConfig.getInstance().getConfig("tnode", "duktapejs", "true");
        return Util.isDuktapeSupported() && config.equals("true");

    }
}
