package com.taobao.message.datasdk.ext.wx.net.http;

import com.taobao.message.datasdk.ext.wx.utils.IWxCallback;

/**
 * An HTTP request to url; running it executes it, and the result goes to the callback when there
 * is one. sAppType is the app id sent with the requests, sUserAgent their User-Agent.
 */
public abstract class BaseHttpRequest implements Runnable {

    protected static volatile String sAppType = "";
    protected static volatile String sUserAgent = System.getProperty("http.agent", "");

    protected String url;
    protected IWxCallback callback;

    public BaseHttpRequest(String url) {
        this.url = url;
    }

    public BaseHttpRequest(IWxCallback callback, String url) {
        this.callback = callback;
        this.url = url;
    }

    public static void setAppType(String appType) {
        sAppType = appType;
    }

    public abstract byte[] execute();

    @Override
    public void run() {
        execute();
    }

    /**
     * The monitor point of a request URL: the URL without its query.
     */
    protected static MonitorUrl getMonitorUrl(String url) {
        MonitorUrl monitorUrl = new MonitorUrl();
        if (url != null) {
            int query = url.indexOf('?');
            monitorUrl.url = query == -1 ? url : url.substring(0, query);
        }
        return monitorUrl;
    }

    protected static class MonitorUrl {
        public String url;
    }
}
