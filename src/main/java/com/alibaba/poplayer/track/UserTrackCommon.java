/*
 * Turns container failures into tracking actions: each public method builds an argument map and
 * passes it to track, which adds the request's uuid and config before calling UserTrackManager.
 */
package com.alibaba.poplayer.track;

import android.webkit.ConsoleMessage;

import com.alibaba.poplayer.layermanager.PopRequest;
import com.alibaba.poplayer.trigger.BaseConfigItem;
import com.alibaba.poplayer.trigger.HuDongPopRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 弹层容器的埋点：加载错误、页面 console 消息。
 */
public class UserTrackCommon {

    /**
     * WebView load errors and weex errors share the containerLifeCycle category; only the WebView
     * variant adds the isUCWebView key.
     */
    public static void trackWebViewError(PopRequest request, boolean isUCWebView, String errorCode, String description) {
        Map<String, String> args = new HashMap<>();
        args.put("isUCWebView", String.valueOf(isUCWebView));
        args.put("errorCode", errorCode);
        args.put("errorMessage", description);
        track("containerLifeCycle", request, args);
    }

    public static void trackConsoleMessage(PopRequest request, boolean isUCWebView, ConsoleMessage consoleMessage) {
        // Only ERROR-level console messages are tracked; a null message or a lower level returns
        // without a call.
        if (consoleMessage == null || consoleMessage.messageLevel() != ConsoleMessage.MessageLevel.ERROR) {
            return;
        }
        Map<String, String> args = new HashMap<>();
        args.put("isUCWebView", String.valueOf(isUCWebView));
        args.put("message", consoleMessage.message());
        // The script id and line are joined by a colon, for example "main.js:42".
        args.put("source", consoleMessage.sourceId() + ":" + consoleMessage.lineNumber());
        track("webJSError", request, args);
    }

    public static void trackWeexError(PopRequest request, String errorCode, String errorMessage) {
        Map<String, String> args = new HashMap<>();
        args.put("errorCode", errorCode);
        args.put("errorMessage", errorMessage);
        track("containerLifeCycle", request, args);
    }

    private static void track(String category, PopRequest request, Map<String, String> args) {
        // A plain PopRequest is tracked with an empty uuid and a null config.
        BaseConfigItem item = request instanceof HuDongPopRequest ? ((HuDongPopRequest) request).getConfigItem() : null;
        UserTrackManager.instance().trackAction(category, HuDongPopRequest.getUUID(request), item, args);
    }
}
