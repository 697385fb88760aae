/*
 * Singleton that issues HTTP GET requests, either on a pool thread with a callback or on the
 * caller's thread returning the response bytes. Both paths build a fresh HttpRequestGet for each
 * call, so requests share no state.
 */
package com.taobao.message.datasdk.ext.wx.net;

import com.taobao.message.datasdk.ext.wx.log.WxLog;
import com.taobao.message.datasdk.ext.wx.net.http.HttpRequestGet;
import com.taobao.message.datasdk.ext.wx.utils.IWxCallback;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.ThreadPoolManager;

import java.util.Map;

public class HttpChannel {
    private static final String TAG = "HttpChannel";

    /**
     * Holder idiom: the instance is created when the holder class first loads, on the first
     * getInstance call, and class loading makes that creation thread safe.
     */
    private static class HttpChannelHolder {
        static HttpChannel instance = new HttpChannel();
    }

    public static HttpChannel getInstance() {
        return HttpChannelHolder.instance;
    }

    /**
     * Returns at once; the request is handed to the shared thread pool and runs later on a pool
     * thread.
     */
    public void asyncGetRequest(final String url, final Map<String,String> params, final IWxCallback callback){
        ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
            @Override
            public void execute() {
                new HttpRequestGet(url, params, callback).run();
            }
        });
    }

    /**
     * Blocks the calling thread until requestResource returns, so it should not be called from a
     * thread that must stay responsive.
     */
    public byte[] syncGetRequest(final String url, final Map<String,String> params){
        WxLog.d(TAG, "syncPostRequest:" + url + ", params: "+params);
        return new HttpRequestGet(url, params).requestResource();
    }
}
