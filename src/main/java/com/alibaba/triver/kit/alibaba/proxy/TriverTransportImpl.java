/*
 * Implements the container's transport service for HTTP requests and file downloads. HTTP requests
 * go through DegradableNetwork. Both request paths build the request the same way: a trace id from
 * the app's start params, the caller's headers, Accept-Language, the method, retries, timeouts and
 * cookies. The synchronous path calls syncSend. The other path calls asyncSend and gathers its
 * callbacks on a private handler thread, while a latch keeps the caller blocked. Both paths report
 * any non-200 status to RVMonitor and dispatch count events. httpRequest picks the path from ext
 * params, a header and a config switch. A download first has its save path checked to lie inside
 * the download dir, then it is built into a DownloadRequest whose listener forwards only finish
 * and error.
 */
package com.alibaba.triver.kit.alibaba.proxy;

import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.LocaleList;
import android.text.TextUtils;
import android.webkit.CookieManager;

import anet.channel.request.ByteArrayEntry;

import anetwork.channel.NetworkCallBack;
import anetwork.channel.NetworkEvent;
import anetwork.channel.Request;
import anetwork.channel.Response;
import anetwork.channel.aidl.ParcelableInputStream;
import anetwork.channel.aidl.adapter.NetworkProxy;
import anetwork.channel.degrade.DegradableNetwork;
import anetwork.channel.entity.RequestImpl;
import anetwork.channel.statist.StatisticData;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.monitor.RVMonitor;
import com.alibaba.ariver.integration.RVMain;
import com.alibaba.ariver.integration.ipc.server.RVAppRecord;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.network.RVTransportService;
import com.alibaba.ariver.kernel.common.network.download.RVDownloadCallback;
import com.alibaba.ariver.kernel.common.network.download.RVDownloadRequest;
import com.alibaba.ariver.kernel.common.network.http.RVHttpRequest;
import com.alibaba.ariver.kernel.common.network.http.RVHttpResponse;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.utils.FileUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.mtop.monitor.RVCountDispatcher;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.container.AppManager;
import com.alibaba.triver.extensions.AppLifecycleExtension;
import com.alibaba.triver.kit.alibaba.utils.NetworkUtils;
import com.alibaba.triver.kit.api.network.TBNetworkError;
import com.alibaba.triver.kit.api.orange.TROrangeController;
import com.alibaba.triver.kit.api.proxy.IConfigProxy;
import com.alibaba.triver.kit.api.utils.TRiverUtils;
import com.taobao.downloader.Downloader;
import com.taobao.downloader.request.DownloadListener;
import com.taobao.downloader.request.DownloadRequest;
import com.taobao.downloader.request.Item;
import com.taobao.downloader.request.Param;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * use {@link DegradableNetwork} to request http.
 */
public class TriverTransportImpl implements RVTransportService {

    /**
     * Used through RVLogger.makeLogTag for the start and end messages; the error paths log under
     * their own literal tags instead.
     */
    private static final String TAG = "TriverNetwork";

    /**
     * Sends with asyncSend but blocks the caller for up to 30 seconds on a latch, so httpRequest
     * gets a finished response either way. Each listener callback posts its work to one
     * HandlerThread, so saving headers, reading the body and setting the status run one at a time,
     * in the order they were posted. mBos is only touched on that thread. The returned object is
     * the one these tasks fill in, so after a timeout it holds only what they have set so far.
     */
    private RVHttpResponse asyncHttpRequest(final RVHttpRequest rvHttpRequest) {
        // Start time of the call; on a 200 finish, the duration is measured from here.
        final long startTime = System.currentTimeMillis();
        RVLogger.d(RVLogger.makeLogTag(TAG), "http request , url:" + rvHttpRequest.getUrl());
        // The application context is needed to construct DegradableNetwork further down.
        Application app = RVProxy.get(RVEnvironmentService.class).getApplicationContext();
        final Request request = new RequestImpl(rvHttpRequest.getUrl());
        if (rvHttpRequest != null) {
            // Start params come from the current app, or from the app record for this appId. If
            // getSessionId throws, the failure is swallowed and f-traceId is simply not set.
            Bundle srartParams = getStartParams(rvHttpRequest.getExtParams("appId"));
            try {
                request.setExtProperty("f-traceId", TRiverUtils.getSessionId(srartParams));
            } catch (Throwable throwable) {
            }
        }
        request.setBizId("windmill");
        String method = rvHttpRequest.getMethod();
        byte[] data = rvHttpRequest.getRequestData();
        // The caller's headers are copied first, and Accept-Language is added after them.
        if (rvHttpRequest.getHeaders() != null) {
            for (String s : rvHttpRequest.getHeaders().keySet()) {
                request.addHeader(s, rvHttpRequest.getHeaders().get(s));
            }
        }
        request.addHeader("Accept-Language", getLanguageString());
        // A null or empty method falls back to GET.
        if (TextUtils.isEmpty(method)) {
            method = "GET";
        }
        request.setMethod(method);
        request.setCharset("UTF-8");
        // Defaults to 2 retries. A "retryTime" ext param replaces this when it parses as an int:
        // "5" gives 5, while "abc" logs the parse error and keeps 2.
        int retryTime = 2;
        String retryTimeStr = rvHttpRequest.getExtParams("retryTime");
        if (!TextUtils.isEmpty(retryTimeStr)) {
            try {
                retryTime = Integer.parseInt(retryTimeStr);
            } catch (Exception e) {
                RVLogger.e(TAG, "parse retryTime error", e);
            }
        }
        request.setRetryTime(retryTime);
        // Timeout in milliseconds, applied to both the read and the connect timeout. A positive
        // getTimeout value is cast to int and used, so 8000 gives 8000. Zero or a negative value
        // keeps 15000.
        int timeOut = 15000;
        try {
            if (rvHttpRequest.getTimeout() > 0) {
                timeOut = (int) rvHttpRequest.getTimeout();
            }
        } catch (Exception e) {
        }
        request.setReadTimeout(timeOut);
        request.setConnectTimeout(timeOut);
        // The config switch chooses between two cookie modes. When it is on, the WebView
        // CookieManager's cookies for this URL are sent and KeepCustomCookie is set. When it is
        // off, a non-empty "cookie" ext param is sent as the Cookie header, and KeepCustomCookie
        // is set only if that param is absent.
        if (TROrangeController.closeRevertHttpCookie()) {
            request.setExtProperty("KeepCustomCookie", "true");
            request.addHeader("Cookie", CookieManager.getInstance().getCookie(rvHttpRequest.getUrl()));
        } else {
            String cookie = rvHttpRequest.getExtParams("cookie");
            if (!TextUtils.isEmpty(cookie)) {
                request.addHeader("Cookie", cookie);
            } else {
                request.setExtProperty("KeepCustomCookie", "true");
            }
        }
        // A body entry is attached only for a non-empty array, so a zero-length array sends no
        // body.
        if (data != null && data.length > 0) {
            request.setBodyEntry(new ByteArrayEntry(data));
        }
        // A new network instance, latch and HandlerThread are created for every call. The latch
        // starts at 1 and only the finish task counts it down.
        final NetworkProxy networkProxy = new DegradableNetwork(app);
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        final RVHttpResponse rvHttpResponse = new RVHttpResponse();
        HandlerThread handlerThread = new HandlerThread("TriverTransportThread");
        handlerThread.start();
        final Handler netHandler = new Handler(handlerThread.getLooper());
        networkProxy.asyncSend(request, null, null, new NetCallback() {
            // Filled by the stream task and read by the finish task. Both run on netHandler, so
            // they never overlap.
            ByteArrayOutputStream mBos = null;

            @Override
            public void onFinished(final NetworkEvent.FinishEvent finishEvent, Object o) {
                // Posting the work instead of running it inline queues it behind any
                // stream-reading task already posted. That way the whole body is in mBos before it
                // is wrapped into the response.
                netHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // If no stream arrived, or reading it failed and mBos was reset to null,
                        // the response gets no stream.
                        if (mBos != null) {
                            rvHttpResponse.setResStream(new ByteArrayInputStream(mBos.toByteArray()));
                        }
                        rvHttpResponse.setStatusCode(finishEvent.getHttpCode());
                        StatisticData statisticData = finishEvent.getStatisticData();
                        // Any status other than exactly 200 counts as a failure, including other
                        // 2xx codes such as 204.
                        if (200 != rvHttpResponse.getStatusCode()) {
                            // Gathers the URL, the finish description and the available
                            // StatisticData fields as detail for the monitor report.
                            Map<String, Object> detail = new HashMap<>();
                            detail.put("networkErrorUrl", rvHttpRequest.getUrl());
                            detail.put("desc", finishEvent.getDesc());
                            if (statisticData != null) {
                                try {
                                    detail.put("connectionType", statisticData.connectionType);
                                    detail.put("dataSpeed", statisticData.dataSpeed);
                                    detail.put("host", statisticData.host);
                                    detail.put("ip_port", statisticData.ip_port);
                                    detail.put("isSSL", statisticData.isSSL);
                                    detail.put("resultCode", statisticData.resultCode);
                                    detail.put("rtt", statisticData.rtt);
                                    detail.put("sendSize", statisticData.sendSize);
                                    detail.put("totalSize", statisticData.totalSize);
                                    detail.put("cacheTime", statisticData.cacheTime);
                                } catch (Throwable throwable) {
                                    throwable.printStackTrace();
                                }
                            }
                            // Identifies the app and plugin in the report. Either value is null
                            // when its ext param is missing.
                            Map<String, Object> params = new HashMap<>();
                            params.put("appId", rvHttpRequest.getExtParams("appId"));
                            params.put("pluginId", rvHttpRequest.getExtParams("pluginId"));
                            // The status code, as a string, is both the error code and the key
                            // TBNetworkError uses to look up the message. For example, 404 is
                            // reported as "404" with the message found for "404".
                            RVProxy.get(RVMonitor.class).error(AppLifecycleExtension.getCurrentPage(), "RV_NETWORK_ERROR", String.valueOf(rvHttpResponse.getStatusCode()), TBNetworkError.getErrorMsg(String.valueOf(rvHttpResponse.getStatusCode())), params, detail);
                            //http 请求失败
                            RVCountDispatcher.NetworkEvent event = new RVCountDispatcher.NetworkEvent();
                            // Subtype 2 is the failure count event.
                            event.subtype = 2;
                            RVProxy.get(RVCountDispatcher.class).dispatch(event);
                        } else {
                            // Elapsed time on success: a start at 1000 ms and a finish at 1350 ms
                            // gives 350.
                            long duration = System.currentTimeMillis() - startTime;
                            RVLogger.d(RVLogger.makeLogTag(TAG), "http request end, url:" + rvHttpRequest.getUrl() + ", duration:" + duration);
                            RVCountDispatcher.NetworkEvent event = new RVCountDispatcher.NetworkEvent();
                            // One event object is dispatched twice: first as subtype 1, then again
                            // as subtype 3 carrying the duration.
                            event.subtype = 1;
                            RVProxy.get(RVCountDispatcher.class).dispatch(event);

                            event.subtype = 3;
                            event.duration = duration;
                            RVProxy.get(RVCountDispatcher.class).dispatch(event);
                        }
                        // The only countDown. If onFinished never arrives, the caller waits the
                        // full 30 seconds.
                        countDownLatch.countDown();
                    }
                });
            }

            @Override
            public boolean onResponseCode(final int i, final Map<String, List<String>> map, Object o) {
                netHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Headers are stored on the handler thread, so they are in place before
                        // the finish task posted after them runs.
                        rvHttpResponse.setHeaders(map);
                    }
                });
                return false;
            }

            @Override
            public void onInputStreamGet(final ParcelableInputStream parcelableInputStream, Object o) {
                netHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (parcelableInputStream != null) {
                                // The buffer starts at the stream's reported length when that is
                                // positive, and at 20480 bytes otherwise. A length of 5000 gives
                                // 5000, and 0 gives 20480. The buffer grows as needed either way.
                                int capacity = 20480;
                                if (parcelableInputStream.length() > 0) {
                                    capacity = parcelableInputStream.length();
                                }
                                mBos = new ByteArrayOutputStream(capacity);

                                int n = 0;
                                // Reads in 4096-byte chunks until read returns -1.
                                byte[] buf = new byte[1024 * 4];
                                while ((n = parcelableInputStream.read(buf)) != -1) {
                                    mBos.write(buf, 0, n);
                                }
                            }
                        } catch (Throwable e) {
                            // A read failure throws away the partial data, so the finish task sets
                            // no stream rather than a cut-off body.
                            mBos = null;
                            RVLogger.e("Triver:Request", "asyncHttpRequest error", e);
                        } finally {
                            // The network stream is closed whether or not reading succeeded.
                            if (parcelableInputStream != null) {
                                try {
                                    parcelableInputStream.close();
                                } catch (Throwable e) {
                                    RVLogger.e("Triver:Request", "asyncHttpRequest error", e);
                                }
                            }

                            // Closing a ByteArrayOutputStream has no effect on its contents, so
                            // toByteArray still works in the finish task.
                            try {
                                if (mBos != null) {
                                    mBos.close();
                                }
                            } catch (Exception e) {
                                RVLogger.e("Triver:Request", "asyncHttpRequest error", e);
                            }
                        }

                    }
                });
            }
        });

        try {
            // The await result is ignored, so a timeout and a normal finish continue the same way.
            // An interrupt is logged, and the method then returns as well.
            countDownLatch.await(30, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            RVLogger.e("Triver:Request", "asyncHttpRequest error", e);
        }
        // Quitting the looper discards tasks still queued, and tasks posted after this point are
        // not run.
        handlerThread.quit();
        RVLogger.d("Triver:HttpRequest", "asyncHttpRequest finish");
        return rvHttpResponse;
    }

    /**
     * Joins the three listener interfaces so that a single anonymous object can be passed to
     * asyncSend. It declares no members of its own.
     */
    abstract class NetCallback implements NetworkCallBack.FinishListener, NetworkCallBack.ResponseCodeListener, NetworkCallBack.InputStreamListener {


    }

    /**
     * True only when the "closeAnetAsync" entry in group triver_common_config is exactly "true". A
     * missing group or key gives false.
     */
    private boolean closeAsyncHttp() {
        Map<String, String> configs = RVProxy.get(IConfigProxy.class).getConfigsByGroup("triver_common_config");
        if (configs == null) {
            return false;
        }
        return "true".equals(configs.get("closeAnetAsync"));
    }

    /**
     * Builds the Accept-Language value from the primary locale, the first LocaleList entry on API
     * 24 and up, or Locale.getDefault on older versions. en-GB gives
     * "en-GB,en;q=0.8,en-US;q=0.5,en;q=0.3", and zh-CN gives
     * "zh-CN,zh;q=0.8,en-US;q=0.5,en;q=0.3".
     */
    private String getLanguageString() {
        try {
            Locale locale;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                locale = LocaleList.getDefault().get(0);
            } else {
                locale = Locale.getDefault();
            }
            String acceptLanguage = locale.getLanguage() + "-" + locale.getCountry();
            if ("zh".equals(locale.getLanguage())) {
                acceptLanguage = acceptLanguage + ",zh;q=0.8";
            } else {
                acceptLanguage = acceptLanguage + "," + locale.getLanguage() + ";q=0.8";
            }
            acceptLanguage += ",en-US;q=0.5,en;q=0.3";
            return acceptLanguage;
        } catch (Exception e) {
        }
        // Used when reading the locale throws: a fixed Chinese-first list with the same English
        // tail.
        return "zh-CN,zh;q=0.8" + ",en-US;q=0.5,en;q=0.3";
    }

    /**
     * Builds the request exactly as the async path does, but syncSend blocks on the network
     * itself. The response is wrapped by NetworkUtils before the status check, so a non-200
     * response is still returned to the caller after it has been reported.
     */
    private RVHttpResponse syncHttpRequest(RVHttpRequest rvHttpRequest) {
        final long startTime = System.currentTimeMillis();
        RVLogger.d(RVLogger.makeLogTag(TAG), "http request , url:" + rvHttpRequest.getUrl());
        Application app = RVProxy.get(RVEnvironmentService.class).getApplicationContext();
        Request request = new RequestImpl(rvHttpRequest.getUrl());
        Bundle startParams = getStartParams(rvHttpRequest.getExtParams("appId"));
        try {
            request.setExtProperty("f-traceId", TRiverUtils.getSessionId(startParams));
        } catch (Throwable throwable) {
        }
        request.setBizId("windmill");
        String method = rvHttpRequest.getMethod();
        byte[] data = rvHttpRequest.getRequestData();
        if (rvHttpRequest.getHeaders() != null) {
            for (String s : rvHttpRequest.getHeaders().keySet()) {
                request.addHeader(s, rvHttpRequest.getHeaders().get(s));
            }
        }
        request.addHeader("Accept-Language", getLanguageString());
        if (TextUtils.isEmpty(method)) {
            method = "GET";
        }
        request.setMethod(method);
        request.setCharset("UTF-8");
        int retryTime = 2;
        String retryTimeStr = rvHttpRequest.getExtParams("retryTime");
        if (!TextUtils.isEmpty(retryTimeStr)) {
            try {
                retryTime = Integer.parseInt(retryTimeStr);
            } catch (Exception e) {
                RVLogger.e(TAG, "parse retryTime error", e);
            }
        }
        request.setRetryTime(retryTime);

        int timeOut = 15000;
        try {
            if (rvHttpRequest.getTimeout() > 0) {
                timeOut = (int) rvHttpRequest.getTimeout();
            }
        } catch (Exception e) {
        }
        request.setReadTimeout(timeOut);
        request.setConnectTimeout(timeOut);
        if (TROrangeController.closeRevertHttpCookie()) {
            request.setExtProperty("KeepCustomCookie", "true");
            request.addHeader("Cookie", CookieManager.getInstance().getCookie(rvHttpRequest.getUrl()));
        } else {
            String cookie = rvHttpRequest.getExtParams("cookie");
            if (!TextUtils.isEmpty(cookie)) {
                request.addHeader("Cookie", cookie);
            } else {
                request.setExtProperty("KeepCustomCookie", "true");
            }
        }
        if (data != null && data.length > 0) {
            request.setBodyEntry(new ByteArrayEntry(data));
        }
        Response rpcResponse = new DegradableNetwork(app).syncSend(request, null);
        // A null response is counted as a failure (subtype 2) and the method returns null. No
        // monitor error is sent in this case.
        if (rpcResponse != null) {
            RVHttpResponse response = NetworkUtils.wrapResponse(rpcResponse);
            // As in the async path, only an exact 200 counts as success.
            if (200 != rpcResponse.getStatusCode()) {
                Map<String, Object> detail = new HashMap<>();
                detail.put("networkErrorUrl", rvHttpRequest.getUrl());
                detail.put("desc", rpcResponse.getDesc());
                // Here the StatisticData getter is also inside the try, so an error while
                // collecting detail still lets the report go out.
                try {
                    StatisticData statisticData = rpcResponse.getStatisticData();
                    if (statisticData != null) {
                        detail.put("connectionType", statisticData.connectionType);
                        detail.put("dataSpeed", statisticData.dataSpeed);
                        detail.put("host", statisticData.host);
                        detail.put("ip_port", statisticData.ip_port);
                        detail.put("isSSL", statisticData.isSSL);
                        detail.put("resultCode", statisticData.resultCode);
                        detail.put("rtt", statisticData.rtt);
                        detail.put("sendSize", statisticData.sendSize);
                        detail.put("totalSize", statisticData.totalSize);
                        detail.put("cacheTime", statisticData.cacheTime);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                Map<String, Object> params = new HashMap<>();
                params.put("appId", rvHttpRequest.getExtParams("appId"));
                params.put("pluginId", rvHttpRequest.getExtParams("pluginId"));
                RVProxy.get(RVMonitor.class).error(AppLifecycleExtension.getCurrentPage(), "RV_NETWORK_ERROR", String.valueOf(rpcResponse.getStatusCode()), TBNetworkError.getErrorMsg(String.valueOf(rpcResponse.getStatusCode())), params, detail);
                //http 请求失败
                RVCountDispatcher.NetworkEvent event = new RVCountDispatcher.NetworkEvent();
                event.subtype = 2;
                RVProxy.get(RVCountDispatcher.class).dispatch(event);
            } else {
                // Success on 200: the elapsed time is logged, then the same event is dispatched as
                // subtype 1 and again as subtype 3 with the duration.
                long duration = System.currentTimeMillis() - startTime;
                RVLogger.d(RVLogger.makeLogTag(TAG), "http request end, url:" + rvHttpRequest.getUrl() + ", duration:" + duration);
                RVCountDispatcher.NetworkEvent event = new RVCountDispatcher.NetworkEvent();
                event.subtype = 1;
                RVProxy.get(RVCountDispatcher.class).dispatch(event);

                event.subtype = 3;
                event.duration = duration;
                RVProxy.get(RVCountDispatcher.class).dispatch(event);
            }
            RVLogger.d("Triver:HttpRequest", "syncHttpRequest finish");
            return response;
        } else {
            //网络请求结果为空
            RVCountDispatcher.NetworkEvent event = new RVCountDispatcher.NetworkEvent();
            event.subtype = 2;
            RVProxy.get(RVCountDispatcher.class).dispatch(event);
        }
        // Reached only on the null-response path.
        RVLogger.e("Triver:HttpRequest", "syncHttpRequest finish");
        return null;
    }

    @Override
    public RVHttpResponse httpRequest(RVHttpRequest rvHttpRequest) {
        if (rvHttpRequest == null) {
            return null;
        }
        if (TextUtils.equals("async", rvHttpRequest.getExtParams("requestType"))) {
            if (closeAsyncHttp()) {
                return syncHttpRequest(rvHttpRequest);
            } else {
                return asyncHttpRequest(rvHttpRequest);
            }
        } else {
            // An exact, case-sensitive comparison: "TRUE" or a missing header sends the request
            // down the sync path.
            boolean requestType = rvHttpRequest.getHeaders() != null && "true".equals(rvHttpRequest.getHeaders().get("x-miniapp-big-file"));
            if (requestType) {
                if (closeAsyncHttp()) {
                    return syncHttpRequest(rvHttpRequest);
                } else {
                    return asyncHttpRequest(rvHttpRequest);
                }
            } else {
                return syncHttpRequest(rvHttpRequest);
            }
        }

    }

    @Override
    public void addDownload(final RVDownloadRequest rvDownloadRequest, final RVDownloadCallback rvDownloadCallback) {
        final long startTime = System.currentTimeMillis();
        RVLogger.d(RVLogger.makeLogTag(TAG), "download request , url:" + rvDownloadRequest.getDownloadUrl());
        String fileName = rvDownloadRequest.getDownloadFileName();
        // A blank name takes the URL's last segment, slash included, so ".../pkg/app.zip" gives
        // "/app.zip". A given name "a.zip" becomes "/a.zip", so both forms reach combinePath in
        // the same shape.
        if (fileName == null || "".equals(fileName.trim())) {
            fileName = rvDownloadRequest.getDownloadUrl().substring(rvDownloadRequest.getDownloadUrl().lastIndexOf("/"));
        } else {
            fileName = "/" + fileName;
        }
        String savePath = FileUtils.combinePath(rvDownloadRequest.getDownloadDir(), fileName);
        // The check runs only when a download dir is given. A name such as "../x" that resolves
        // outside the dir is rejected with code -1, and nothing is queued. The callback may be
        // null.
        if (!TextUtils.isEmpty(rvDownloadRequest.getDownloadDir())
                && !isWithinDir(rvDownloadRequest.getDownloadDir(), savePath)) {
            RVLogger.e(RVLogger.makeLogTag(TAG), "download path outside download dir, url:" + rvDownloadRequest.getDownloadUrl());
            if (rvDownloadCallback != null) {
                rvDownloadCallback.onFailed(rvDownloadRequest.getDownloadUrl(), -1, "invalid download file name");
            }
            return;
        }
        DownloadRequest request = new DownloadRequest();
        Item item = new Item(rvDownloadRequest.getDownloadUrl());
        // A content-length header that parses to a nonzero long is copied onto the item. Zero, or
        // a value that fails to parse, leaves the item as it was.
        if (rvDownloadRequest.getHeaders() != null) {
            JSONObject jsonObject = rvDownloadRequest.getHeaders();
            if (jsonObject.containsKey("content-length")) {
                long fileSize = 0L;
                try {
                    fileSize = jsonObject.getLongValue("content-length");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (fileSize != 0L) {
                    item.b = fileSize;
                }

            }
        }
        // The request gets a one-item list and a new Param holding the label "triver" and the
        // checked save path. The name set next is the caller's own name, possibly blank, not the
        // slash-prefixed name derived above.
        request.a = Collections.singletonList(item);
        request.b = new Param();
        request.b.a = "triver";

        request.b.g = savePath;
        request.b.i = rvDownloadRequest.getDownloadFileName();

        // Only non-urgent requests set this Param value to 0; urgent ones keep the Param default.
        if (!rvDownloadRequest.isUrgentResource()) {
            request.b.n = 0;
        }

        // Progress, state changes, network limits and onFinish are ignored here. The duration is
        // logged only on success.
        Downloader.a().a(request, new DownloadListener() {
            @Override
            public void onDownloadFinish(String url, String filePath) {
                if (rvDownloadCallback != null) {
                    rvDownloadCallback.onFinish(filePath);
                }
                long duration = System.currentTimeMillis() - startTime;
                RVLogger.d(RVLogger.makeLogTag(TAG), "download request end, url:" + rvDownloadRequest.getDownloadUrl() + ", duration:" + duration);
            }

            @Override
            public void onFinish(boolean b) {

            }

            @Override
            public void onDownloadError(String url, int errorCode, String errorMsg) {
                if (rvDownloadCallback != null) {
                    rvDownloadCallback.onFailed(url, errorCode, errorMsg);
                }
            }

            @Override
            public void onDownloadStateChange(String s, boolean b) {

            }

            @Override
            public void onDownloadProgress(int i) {

            }

            @Override
            public void onNetworkLimit(int i, Param param, NetworkLimitCallback networkLimitCallback) {

            }
        });
    }

    /**
     * Canonical paths resolve ".." and symlinks before comparing. Adding the separator stops
     * "/data/dl" from also matching "/data/dl2/x". An IOException returns false, so the download
     * is rejected.
     */
    private static boolean isWithinDir(String dir, String path) {
        try {
            String base = new File(dir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.equals(base) || target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * get app's startParams.
     */
    protected Bundle getStartParams(String appId) {
        // The current app comes first. Otherwise the app record is looked up through the start
        // token for this appId. Returns null when neither is found, and the callers pass that null
        // into getSessionId inside a try.
        App app = AppLifecycleExtension.getCurrentApp();
        if (app != null) {
            return app.getStartParams();
        }

        RVAppRecord appRecord = RVMain.getAppRecord(AppManager.getInstance().getStartToken(appId));
        if (appRecord != null) {
            return appRecord.getStartParams();
        }
        return null;
    }


}
