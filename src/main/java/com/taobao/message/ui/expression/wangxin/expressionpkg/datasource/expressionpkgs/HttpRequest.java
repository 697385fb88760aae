/*
 * Provides an abstract base for HTTP request tasks that run as a Runnable. run() reports progress
 * 0 to the IWxCallback when one is set, then calls the subclass's execute(). Static user agent and
 * app type are set once through prepareHttpRequest and shared by every request. The constructor
 * normalizes protocol-relative URLs, and getMonitorUrl reduces image URLs to their host.
 */
package com.taobao.message.ui.expression.wangxin.expressionpkg.datasource.expressionpkgs;

import android.text.TextUtils;

import com.taobao.message.datasdk.ext.wx.utils.IWxCallback;
import com.taobao.message.datasdk.ext.wx.log.WxLog;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * 接口请求时用
 */
public abstract class HttpRequest implements Runnable {

    private static final String TAG = "HttpRequest";

    public static final int TIMEOUT = 30 * 1000;

    protected static final String SIGN_ERROR_CODE = "{\"msg\":\"token校验失败\",\"code\":410}";

    /**
     * Stays 0 until prepareHttpRequest is called.
     */
    protected static int sAppType;

    public static String sUserAgent;

    protected String url;
    public static final String DEFAULT_ENCODE = "UTF-8";

    protected IWxCallback jsonInterpret;

    public static String checkHttpUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        WxLog.v(TAG, "url before:" + url);
        StringBuilder sb = new StringBuilder();
        if (url.startsWith("//")) {//对url为//这种形式处理
            sb.append("http:").append(url);
        } else {
            sb.append(url);
        }
        url = sb.toString();
        WxLog.v(TAG, "url after:" + url);
        return url;
    }

    /**
     * This overwrites the shared static values for all requests, so it should be called before
     * requests are created.
     */
    public static void prepareHttpRequest(String clientType, int appType) {
        sUserAgent = clientType;
        sAppType = appType;
    }

    public static int getAppType() {
        return sAppType;
    }

    protected HttpRequest() {

    }

    protected HttpRequest(IWxCallback jsonInterpret, String url) {
        this.jsonInterpret = jsonInterpret;
        // The stored url is always the normalized one, so subclasses see "http:" on
        // protocol-relative input.
        this.url = checkHttpUrl(url);
    }

    protected abstract byte[] execute();

    /**
     * The byte array returned by execute() is discarded here, so results must reach the caller
     * through other means inside execute().
     */
    public void run() {
        if (jsonInterpret != null) {
            jsonInterpret.onProgress(0);
        }
        execute();
    }

    protected static final int HTTP_ERROR_CODE_SocketTimeoutException = 1;
    protected static final int HTTP_ERROR_CODE_ClientProtocolException = 2;
    protected static final int HTTP_ERROR_CODE_IOException = 3;
    protected static final int HTTP_ERROR_CODE_IllegalArgumentException = 4;
    protected static final int HTTP_ERROR_CODE_Exception = 5;
    protected static final int HTTP_ERROR_CODE_OutOfMemoryError = 6;
    protected static final int HTTP_ERROR_CODE_AssertionError = 7;

    /**
     * This is a non-static inner class, so creating it needs an HttpRequest instance.
     */
    public class URLResult {
        public String url;
        public boolean result;
    }

    protected URLResult getMonitorUrl(String url) {
        URLResult result = new URLResult();
        // The suffix test is case-sensitive apart from the jpg/jpeg variants listed. For example,
        // "a.PNG" or "a.webp" fails and returns the url unchanged with result false.
        if (null == url || !(url.endsWith("jpg")
                || url.endsWith("jpeg")
                || url.endsWith("JPEG")
                || url.endsWith("JPG")
                || url.endsWith("gif")
                || url.endsWith("png")
        )) {
            result.url = url;
            result.result = false;
            return result;
        }
        try {
            URL u = new URL(url);
            result.url = u.getHost();
            result.result = true;
        } catch (MalformedURLException e) {
            e.printStackTrace();
            result.url = url;
            result.result = false;
        }
        return result;
    }
}
