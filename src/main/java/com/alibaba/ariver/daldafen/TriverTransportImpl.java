/*
 * Implements the container's transport service, covering file downloads into a caller-chosen
 * directory and HTTP requests sent through a degradable network channel. addDownload works out a
 * target path and uses isInsideDir to refuse any path that resolves outside the download
 * directory. It then passes the request to the downloader and forwards finish and error events to
 * the caller's callback. httpRequest converts the container request into a network request and
 * adds an Accept-Language header from getLanguageString and cookies from the WebView cookie store.
 * It sends the request and wraps the reply as a container response. Nothing is stored between
 * calls.
 */
package com.alibaba.ariver.daldafen;

import android.app.Application;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;
import android.webkit.CookieManager;

import anet.channel.request.ByteArrayEntry;

import anetwork.channel.Request;
import anetwork.channel.Response;
import anetwork.channel.aidl.adapter.NetworkProxy;
import anetwork.channel.degrade.DegradableNetwork;
import anetwork.channel.entity.RequestImpl;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.network.RVTransportService;
import com.alibaba.ariver.kernel.common.network.download.RVDownloadCallback;
import com.alibaba.ariver.kernel.common.network.download.RVDownloadRequest;
import com.alibaba.ariver.kernel.common.network.http.RVHttpRequest;
import com.alibaba.ariver.kernel.common.network.http.RVHttpResponse;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.utils.FileUtils;
import com.taobao.downloader.Downloader;
import com.taobao.downloader.request.DownloadListener;
import com.taobao.downloader.request.DownloadRequest;
import com.taobao.downloader.request.Item;
import com.taobao.downloader.request.Param;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Locale;
import java.util.Set;

public class TriverTransportImpl implements RVTransportService {

    @Override
    public void addDownload(RVDownloadRequest got, RVDownloadCallback rvDownloadCallback) {
        String fileName = got.getDownloadFileName();
        if (fileName == null || "".equals(fileName.trim())) {
            fileName = got.getDownloadUrl().substring(got.getDownloadUrl().lastIndexOf("/"));
        } else {
            fileName = "/" + fileName;
        }
        String finalFilePath = FileUtils.combinePath(got.getDownloadDir(), fileName);
        // The check runs before any download starts. A name such as "../../x" resolves outside the
        // download directory, so the callback gets code -1 and the method returns.
        if (!isInsideDir(got.getDownloadDir(), finalFilePath)) {
            if (null != rvDownloadCallback) {
                rvDownloadCallback.onFailed(got.getDownloadUrl(), -1, "invalid download file name");
            }
            return;
        }
        DownloadRequest downloadRequest = new DownloadRequest();
        Item downloadItem = new Item(got.getDownloadUrl());
        downloadRequest.a = Collections.singletonList(downloadItem);
        downloadRequest.b = new Param();
        downloadRequest.b.a = "triver";
        downloadRequest.b.g = finalFilePath;
        downloadRequest.b.i = got.getDownloadFileName();
        // Only the finish and error events reach the caller. The state, network-limit, finish-flag
        // and progress events are ignored. onFinish receives the listener's second string
        // argument.
        Downloader.a().a(downloadRequest, new DownloadListener() {
            @Override
            public void onDownloadFinish(String s, String s1) {
                if (null != rvDownloadCallback) {
                    rvDownloadCallback.onFinish(s1);
                }
            }

            @Override
            public void onDownloadError(String s, int i, String s1) {
                if (null != rvDownloadCallback) {
                    rvDownloadCallback.onFailed(s, i, s1);
                }
            }

            @Override
            public void onDownloadStateChange(String s, boolean b) {

            }

            @Override
            public void onNetworkLimit(int i, Param param, NetworkLimitCallback networkLimitCallback) {

            }

            @Override
            public void onFinish(boolean b) {

            }

            @Override
            public void onDownloadProgress(int i) {

            }
        });
    }

    /**
     * Compares canonical paths, which resolve ".." segments and symbolic links. A separator is
     * appended so that "/data/dl" does not accept "/data/dl2/f". A path equal to the directory
     * itself is rejected. If either path cannot be canonicalized, the method returns false.
     */
    private static boolean isInsideDir(String dir, String path) {
        try {
            String base = new File(dir == null ? "" : dir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Builds a header value that lists the full locale tag first, the bare language at q=0.8, then
     * English. For en_US the result is "en-US,en;q=0.8,en-US;q=0.5,en;q=0.3".
     */
    private String getLanguageString() {
        try {
            Locale localeCode;
            // On API 24 and later this uses the first entry of the user's locale list; older
            // versions use the default locale.
            if (Build.VERSION.SDK_INT >= 24) {
                localeCode = LocaleList.getDefault().get(0);
            } else {
                localeCode = Locale.getDefault();
            }
            String country = localeCode.getLanguage() + "-" + localeCode.getCountry();
            String language;
            if ("zh".equals(localeCode.getLanguage())) {
                language = country;
                language += ",zh";
            } else {
                language = country;
                language += "," + localeCode.getLanguage();
            }
            language += ";q=0.8";
            language += ",en-US;q=0.5";
            language += ",en;q=0.3";
            return language;
        } catch (Exception e) {
            String language = "zh-CN";
            language += ",zh";
            language += ";q=0.8";
            language += ",en-US;q=0.5";
            language += ",en;q=0.3";
            return language;
        }
    }

    @Override
    public RVHttpResponse httpRequest(RVHttpRequest got) {
        Application application = RVProxy.get(RVEnvironmentService.class).getApplicationContext();
        Request request = new RequestImpl(got.getUrl());
        request.setBizId("windmill");
        String method = got.getMethod();
        byte[] postBodyData = got.getRequestData();
        // Caller headers are copied first, and Accept-Language and Cookie are added after them.
        if (got.getHeaders() != null) {
            Set<String> keys = got.getHeaders().keySet();
            for (String key : keys) {
                request.addHeader(key, got.getHeaders().get(key));
            }
        }
        request.addHeader("Accept-Language", getLanguageString());
        // A null or empty method is sent as GET.
        request.setMethod(TextUtils.isEmpty(method) ? "GET" : method);
        request.setCharset("UTF-8");
        // Allows two retries, with 15000 ms read and connect timeouts.
        request.setRetryTime(2);
        request.setReadTimeout(15000);
        request.setConnectTimeout(15000);
        request.setExtProperty("KeepCustomCookie", "true");
        // Cookies come from the WebView store for the same URL, so these requests carry the
        // WebView's session.
        request.addHeader("Cookie", CookieManager.getInstance().getCookie(got.getUrl()));
        // A body is attached only when there is at least one byte. An empty array sends no body.
        if (postBodyData != null && postBodyData.length > 0) {
            request.setBodyEntry(new ByteArrayEntry(postBodyData));
        }
        NetworkProxy degradableNetwork = new DegradableNetwork(application);
        Response response = degradableNetwork.syncSend(request, null);
        // A null network response gives a null result. Otherwise headers and status are always
        // copied, and a body stream is set only when byte data is present.
        if (response != null) {
            RVHttpResponse oldResponse = new RVHttpResponse();
            oldResponse.setHeaders(response.getConnHeadFields());
            oldResponse.setStatusCode(response.getStatusCode());
            if (response.getBytedata() != null) {
                oldResponse.setResStream(new ByteArrayInputStream(response.getBytedata()));
            }
            return oldResponse;
        }
        return null;
    }
}
