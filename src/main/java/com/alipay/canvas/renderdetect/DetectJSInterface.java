/*
 * Bridge between a RenderDetector and its WebView. renderWebFrame sends a frame to the page by
 * loading a javascript: URL that calls canvasDrawFrame. The page then calls frameCallbackBase64
 * through the JavaScript interface with a base64 PNG data URL. That data URL is decoded and passed
 * to detector.onWebFrameCallback, and the timings are recorded on the RenderDetectFrame looked up
 * by the same frameId.
 */
package com.alipay.canvas.renderdetect;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.alibaba.mobile.canvas.log.CLog;
import com.alibaba.mobile.canvas.misc.Base64Util;

import java.util.Locale;

public class DetectJSInterface {
    private RenderDetector detector;
    private String mimeType = "image/png";
    private float scale = 1.0f;

    public DetectJSInterface(RenderDetector detector){
        this.detector = detector;
    }

    @JavascriptInterface
    public void frameCallbackBase64(String frameId, String dataUrl, long prepareImagesCost, long renderCost, long renderStart) {
        CLog.i("GCanvas","renderWebFrame frameCallbackBase64: " + frameId);
        long now = System.currentTimeMillis();

        RenderDetectFrame detectFrame = detector.getRenderDetectFrame(frameId);
        // The first two costs are measured against the current wall-clock time, while
        // prepareImagesCost is stored exactly as the page reported it.
        detectFrame.webViewRenderCost = now - renderCost;
        detectFrame.webViewToNativeMsgCost = now - renderStart;
        detectFrame.webViewToDataUrlCost = prepareImagesCost;

        try {
            long startDecodePixels = System.currentTimeMillis();
            // The prefix is "data:image/png;base64," (22 characters), so decoding starts at index
            // 22. A shorter dataUrl makes substring throw; the exception is logged and
            // onWebFrameCallback is not called.
            String base64 = "data:" + mimeType + ";base64,";
            byte[] pixels = Base64Util.decodeBase64Image(dataUrl.substring(base64.length()));
            detectFrame.webViewDecodePixelsCost = System.currentTimeMillis() - startDecodePixels;

            detector.onWebFrameCallback(frameId,pixels,dataUrl);
        } catch (Exception e) {
            CLog.w("GCanvas",e);
        }
    }


    public void renderWebFrame(RenderDetectFrame detectFrame){
        CLog.i("GCanvas","renderWebFrame start: " + detectFrame);

        // Null or empty state and images become empty JavaScript strings. canvasCommands is not
        // defaulted, and a null there is formatted as the text 'null'.
        String state = TextUtils.isEmpty(detectFrame.canvasStatus) ? "" : detectFrame.canvasStatus;
        String imageJson = TextUtils.isEmpty(detectFrame.imagesJson) ? "" : detectFrame.imagesJson;

        // Values are placed inside single-quoted JavaScript strings with backslashes, quotes and
        // line breaks escaped. The default locale can format scale with a decimal
        // comma.
        String cmd = String.format(Locale.getDefault(),"javascript:canvasDrawFrame('%s', %d, %d, '%s', '%s', '%s', '%s', %f)",
                escapeJs(detectFrame.frameId), detectFrame.canvasWidth,detectFrame.canvasHeight,
                escapeJs(state), escapeJs(detectFrame.canvasCommands), escapeJs(imageJson), mimeType, scale);

        try {
            // Without a WebView the frame is dropped and only logged, so no callback will arrive
            // for this frameId.
            if (detector.getWebView() == null){
                CLog.i("GCanvas","renderWebFrame fail: webView is null");
                return;
            }

            detector.getWebView().loadUrl(cmd);
        } catch (Exception e) {
            CLog.w("GCanvas",e);
        }
    }

    /**
     * Backslashes are escaped first so the backslashes added by the later replacements are not
     * doubled. For example, it'b becomes it\'b. U+2028 and U+2029 are escaped because older
     * JavaScript engines end a string literal at them.
     */
    private static String escapeJs(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r")
                .replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
    }

    public void showCanvas(){
        try {
            if (detector.getWebView() == null){
                CLog.i("GCanvas","showCanvas fail: webView is null");
                return;
            }

            detector.getWebView().loadUrl("javascript:showCanvas()");
        } catch (Exception e) {
            CLog.w("GCanvas",e);
        }
    }
}
