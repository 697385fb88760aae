/*
 * Logs an error under a tag prefixed with "MDC_TAG", bubbles an "event.base.frame.onError" event
 * from the node when one is given, forwards the error to RTErrorUtil, and rethrows in debug builds
 * when crash is set. Instances bind the tag, crash flag and optional node so they can serve as an
 * RxJava error Consumer. The static overloads take either a Throwable or a plain message.
 */
package com.taobao.message.container.common.custom.exception;

import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.IEventNode;
import com.taobao.message.container.common.util.RTErrorUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;

import io.reactivex.functions.Consumer;

public class ExceptionReporter implements Consumer<Throwable> {

    private boolean crash;
    private String tag ;
    private IEventNode node;

    /**
     * With no node given, accept logs and reports but dispatches no error event.
     */
    public ExceptionReporter(String tag ,boolean crash) {
        this.tag = tag ;
        this.crash = crash;
    }

    public ExceptionReporter(String tag , boolean crash , IEventNode node) {
        this.tag = tag ;
        this.node = node;
        this.crash = crash;
    }


    @Override
    public void accept(Throwable throwable) throws Exception {
        // In a debug build with crash true, the RuntimeException thrown by report escapes from
        // here into the stream that called this consumer.
        report(this.tag , throwable , crash , node);
    }

    public static void report(String tag, Throwable throwable, boolean crash, IEventNode node) {

        MessageLog.e("MDC_TAG" + (TextUtils.isEmpty(tag) ? "" : tag),
                throwable == null ? "unknown" : throwable.toString());
        if (node != null) {
            node.dispatch(new BubbleEvent<>(
                    "event.base.frame.onError"));
        }

        RTErrorUtil.reportRTError(tag, throwable);

        if (crash && Env.isDebug()) {
            throw new RuntimeException(throwable);
        }
    }
    public static void report(String tag, String msg, boolean crash, IEventNode node) {

        MessageLog.e("MDC_TAG" + (TextUtils.isEmpty(tag) ? "" : tag),
                TextUtils.isEmpty(msg) ? "unknown" : msg);
        if (node != null) {
            node.dispatch(new BubbleEvent<>(
                    "event.base.frame.onError"));
        }

        // The message overload has no Throwable, so RTErrorUtil gets null and the text reaches
        // only the log and the debug-crash message.
        RTErrorUtil.reportRTError(tag, null);

        if (crash && Env.isDebug()) {
            throw new RuntimeException(msg);
        }
    }
}
