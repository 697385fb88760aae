/*
 * Runs HTTP GET and POST requests, either on the shared thread pool with results reported through
 * an IWxCallback, or on the calling thread with the response returned. HttpRequestGet and
 * HttpRequestPost do the actual request work. This class only chooses the thread and forwards the
 * arguments. A single lazily created instance serves all callers.
 */
package com.alibaba.mobileim.channel.service;

import android.text.TextUtils;

import com.taobao.message.datasdk.ext.wx.net.http.HttpRequestGet;
import com.alibaba.mobileim.channel.http.HttpRequestPost;
import com.alibaba.mobileim.common.WxConstant;
import com.taobao.message.datasdk.ext.wx.utils.IWxCallback;
import com.taobao.message.datasdk.ext.wx.log.WxLog;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.ThreadPoolManager;
import com.taobao.message.kit.util.Env;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;

/**
 * 用来执行异步或同步的Get，Post请求
 */
public class HttpChannel {
    private final static String TAG = "HttpChannel";
    /**
     * Computed once, when the single instance is built, from the environment type at that moment.
     */
    private int envType = WxConstant.WXEnvType.valueOfTaobaoEnv(Env.getType()).getValue();

    /**
     * The JVM initializes this holder class on the first getInstance call. That makes creation
     * lazy and thread-safe without locking.
     */
    private static class HttpChannelHolder {
        static HttpChannel instance = new HttpChannel();
    }

    public static HttpChannel getInstance() {
        return HttpChannelHolder.instance;
    }

    /**
     * 异步GET请求
     * @param urlWithoutParams 请求地址
     * @param params 参数
     * @param callback 回调
     */
    public void asyncGetRequest(final String urlWithoutParams, final Map<String,String> params, final IWxCallback callback) {
        // Returns at once. The request object is built and run later on a pool thread, and its
        // outcome reaches only the callback.
        ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
            @Override
            public void execute() {
                new HttpRequestGet(urlWithoutParams, params, callback).run();
            }
        });
    }

    /**
     * 异步POST请求
     * @param urlWithoutParams 请求地址
     * @param params 非文件类型参数
     * @param fileParams 文件类型参数
     * @param callback 回调
     */
    public void asyncPostRequest(final String urlWithoutParams, final Map<String,String> params, final Map<String,String> fileParams, final IWxCallback callback) {
        ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
            @Override
            public void execute() {
                new HttpRequestPost(params, fileParams, callback, urlWithoutParams).run();
            }
        });
    }

    /**
     * 同步GET请求
     * @param urlWithoutParams 请求地址
     * @param params 参数
     */
    public byte[] syncGetRequest(final String urlWithoutParams, final Map<String,String> params) {
        WxLog.d(TAG,"syncPostRequest:"+urlWithoutParams+", params: "+params);
        // Blocks the calling thread until requestResource returns the response bytes.
        return new HttpRequestGet(urlWithoutParams, params).requestResource();

    }

    /**
     * 同步POST请求
     * @param urlWithoutParams 请求地址
     * @param params 参数
     */
    public byte[] syncPostRequest(final String urlWithoutParams, final Map<String,String> params) {
        return new HttpRequestPost(params, urlWithoutParams).execute();
    }

    /**
     * 同步GET请求
     * @param urlWithoutParams 请求地址
     */
    public String simpleRequest(String urlWithoutParams) {
        return new HttpRequestGet(urlWithoutParams).simpleHttpRequest();
    }

    private static String appendParams(String baseUrl, Map<String, String> params) {
        StringBuilder builder = new StringBuilder(baseUrl);
        if (builder.length()>0&&params!=null&&!builder.toString().contains("?")) {
            builder.append("?");
        }
        if (params != null) {
            Set<Map.Entry<String, String>> maps = params.entrySet();
            for (Map.Entry<String, String> entry : maps) {
                if(!TextUtils.isEmpty(entry.getValue())){
                    try {
                        builder.append("&");
                        builder.append(entry.getKey());
                        builder.append("=");
                        builder.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return builder.toString();
    }
}
