/*
 * Runs the layout engine's JavaScript core inside an embedded Duktape interpreter, with all
 * interpreter work posted to the engine's JS thread. init loads the core script once per process
 * into the static COREJS: it fetches and decodes it as UTF-8, falls back to a bundled asset if
 * that yields nothing, and wraps it. It then creates the interpreter on the JS thread, binds the
 * native callback object as the global $ac, and evaluates the script. dispatch and executeJs post
 * their work the same way and do nothing once destroy has closed and cleared the interpreter.
 */
package com.taobao.tao.flexbox.layoutmanager.jscore;

import android.content.Context;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.squareup.duktape.Duktape;
import com.squareup.duktape.DuktapeException;
import com.taobao.tao.flexbox.layoutmanager.Env;
import com.taobao.tao.flexbox.layoutmanager.Util;
import com.taobao.tao.flexbox.layoutmanager.ac.JsCoreInterface2;
import com.taobao.tao.flexbox.layoutmanager.ac.TNodeActionService;
import com.taobao.tao.flexbox.layoutmanager.adapter.AdapterFactory;
import com.taobao.tao.flexbox.layoutmanager.core.PerformanceTracker;
import com.taobao.tao.flexbox.layoutmanager.log.TNodeLog;

import java.io.UnsupportedEncodingException;

@Keep
public class DuktapeJSCore implements JsCoreInterface2 {

    private AC ac;
    private Dispatch dispatch;
    private Duktape duktape;
    /**
     * Shared by every instance, so once one init has filled it, later instances skip the fetch and
     * reuse the wrapped script.
     */
    private static String COREJS;
    final static private String ENTRY_NAME = "entry.html";
    /**
     * Per instance, so each new interpreter drops its own first _c call.
     */
    private boolean initCalled = false;

    private TNodeActionService actionService;

    @Override
    public void init(final Context context, TNodeActionService actionService) {
        this.actionService = actionService;
        if (TextUtils.isEmpty(COREJS)) {
            final byte[] coreBytes = AdapterFactory.getInstance().getFetcher().fetch("https://cdn.example/app/tnodecore/core/v5/tnodecore.js");
            String coreData = null;
            if (coreBytes != null && coreBytes.length > 0) {
                try {
                    // A decoding failure leaves coreData null, which sends the load to the asset
                    // fallback below.
                    coreData = new String(coreBytes, 0, coreBytes.length, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            if (TextUtils.isEmpty(coreData)) {
                coreData = Util.loadAsset(ENTRY_NAME, context);
            }
            // The wrapping runs even if the asset load gave nothing, so COREJS stays non-empty
            // afterwards and the fetch is not retried.
            COREJS = constructWebViewHtml(coreData);
        }
        // Taken before posting, so the reported load time includes the wait in the JS thread queue
        // and is measured in nanoseconds.
        final long startInitMs = System.nanoTime();
        actionService.getEngine().runOnJsThread(new Runnable() {
            @Override
            public void run() {
                // Created on the JS thread, and every other use of duktape is posted to that same
                // thread.
                duktape = Duktape.create(actionService.getEngine().getJsCoreConfig(), context);
                ac = new AC() {
                    @Keep
                    @Override
                    public void _c(String data) {
                        // the first call only signals that the core script has started
                        if (!initCalled) {
                            initCalled = true;
                        } else {
                            actionService.handleJsMessage(data);
                        }
                    }

                    @Keep
                    @Override
                    public String getNativeModule() {
                        JSONObject env = new JSONObject();
                        env.put("env", Env.getEnvInfo());
                        // Tags the "engine" entry of the env info with this engine's identity hash
                        // in hex; for example, hash 255 gives "@ff".
                        Env.getEnvInfo().getJSONObject("engine").put("id", "@" + Integer.toHexString(actionService.getEngine().hashCode()));
                        return env.toJSONString();
                    }

                    @Keep
                    @Override
                    public void _reportJSError(String action, String params) {
                        TNodeLog.error("TNode", "jserror action:" + action + " message:" + params);
                        PerformanceTracker.reportJsError(actionService.getEngine(), action, params, actionService.getEngine().getRootNode());
                    }
                };
                // Bound before evaluation so the script can already call $ac methods while it
                // first runs.
                duktape.set("$ac", AC.class, ac);
                try {
                    // Evaluation errors are only printed, and the load is still reported below.
                    duktape.evaluate(COREJS);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                PerformanceTracker.reportJsLoader(actionService.getEngine(), null, System.nanoTime() - startInitMs, "DuktapeJSCore", true);
            }
        });
    }

    @Override
    public void destroy() {
        // Nulling the field on the JS thread makes later dispatch and executeJs tasks return
        // without touching a closed interpreter.
        actionService.getEngine().runOnJsThread(new Runnable() {
            @Override
            public void run() {
                if (duktape != null) {
                    duktape.close();
                }
                duktape = null;
            }
        });
    }

    private String constructWebViewHtml(String coreJs) {
        // Turns the core script into an expression called with a module object that has empty
        // exports; for example, "X" becomes ";(function(module){ return X} ({ exports: {} }));".
        // The leading semicolon ends any statement that came before it.
        return ";(function(module){ return " + coreJs + "} ({ exports: {} }));";
    }

    @Override
    public void dispatch(final String msg) {
        actionService.getEngine().runOnJsThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if(duktape == null) {
                        return;
                    }
                    // The proxy for the script's $ac.dispatch is looked up once, on first use, and
                    // then cached.
                    if(dispatch == null) {
                        dispatch = duktape.get("$ac", Dispatch.class);
                    }
                    dispatch.dispatch(msg);
                } catch (DuktapeException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void executeJs(final String code) {
        actionService.getEngine().runOnJsThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if(duktape == null) {
                        return;
                    }
                    duktape.evaluate(code);
                } catch (DuktapeException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public String getJSCoreName() {
        return "DuktapeJSCore";
    }

    /**
     * Java view of the script's global $ac, used to call the dispatch function the core script
     * puts there.
     */
    @Keep
    interface Dispatch {

        @Keep
        void dispatch(String data);

    }

    /**
     * Native methods exposed to the script as the global $ac; _c carries messages, getNativeModule
     * returns environment JSON, and _reportJSError logs and reports script errors.
     */
    @Keep
    interface AC {

        @Keep
        void _c(String data);

        @Keep
        String getNativeModule();

        @Keep
        void _reportJSError(String action, String message);
    }
}
