/*
 * Lets page scripts read and start data prefetches, and reports timing for each read. getData
 * builds a lookup key from the page URL and an optional externalKey, then asks WMLPrefetch for the
 * data under that key. Each outcome is sent to the JS context first and then passed to
 * commitPrefetch, which sends timing to the tracking service. This includes the exception path,
 * which builds its own response. requestData hands a URL and a params map to WMLPrefetch to start
 * a prefetch.
 */
package com.taobao.windmill.api.basic.prefetch;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weaver.prefetch.GetPrefetchCallback;
import com.taobao.weaver.prefetch.PerformanceData;
import com.taobao.weaver.prefetch.PrefetchDataResponse;
import com.taobao.weaver.prefetch.WMLPrefetch;
import com.taobao.windmill.WMLServiceManager;
import com.taobao.windmill.module.base.JSBridge;
import com.taobao.windmill.module.base.JSBridgeMethod;
import com.taobao.windmill.module.base.JSInvokeContext;
import com.taobao.windmill.module.base.Status;
import com.taobao.windmill.service.IWMLUserTrackService;

import java.util.HashMap;
import java.util.Map;

public class PrefetchBridge extends JSBridge {

    /**
     * Builds one tracking event from the response's PerformanceData: four dimensions (url, status
     * code, status message, handler) and two measures (requestTime, readTime). It sends them
     * through trackStat under "Windmill" / "PrefetchDataTiming". Both getData callbacks and its
     * catch block call it.
     */
    public static void commitPrefetch(PrefetchDataResponse response) {
        JSONObject dimensions = new JSONObject();
        JSONObject measures = new JSONObject();
        dimensions.put("url", response.d.e());
        dimensions.put("status", response.d.d().getCode());
        dimensions.put("message", response.d.d().getMsg());
        dimensions.put("handler", response.d.a());
        measures.put("requestTime", response.d.c());
        measures.put("readTime", response.d.b());
        // The tracking service is optional; when it is not registered the event is dropped and
        // nothing else happens.
        if (WMLServiceManager.getService(IWMLUserTrackService.class) != null) {
            WMLServiceManager.getService(IWMLUserTrackService.class).trackStat("Windmill", "PrefetchDataTiming", dimensions, measures);
        }
    }

    private String getMatchingUrl(String url) {
        Uri uri = Uri.parse(url);

        return uri.getHost() + uri.getPath();
    }

    @JSBridgeMethod
    public void getData(Map<String, Object> options, final JSInvokeContext context) {
        // Declared outside the try so the catch block can still report it; a failure before the
        // key is built leaves it as the empty string.
        String key = "";
        try {
            JSONObject params = new JSONObject(options);
            String handler = params.getString("externalKey");
            String prefetchUrl = params.getString("url");
            // The key keeps only host and path, so scheme, query and fragment do not affect
            // matching; host a.b, path /c and externalKey h give the key a.b/c#h.
            key = getMatchingUrl(prefetchUrl);
            if (!TextUtils.isEmpty(handler)) {
                key += "#" + handler;
            }

            // The result arrives through this callback rather than as a return value, so getData
            // returns before the context is answered.
            WMLPrefetch.a().a(key,  new GetPrefetchCallback() {

                @Override
                public void onComplete(PrefetchDataResponse response) {
                    context.success(response.e);
                    commitPrefetch(response);
                }

                @Override
                public void onError(PrefetchDataResponse response) {
                    context.failed(response.d.d());
                    commitPrefetch(response);
                }
            });
        } catch (Throwable e) {
            // Any throwable while reading options or building the key ends here; a synthetic
            // response marked EXCEPT is made so this failure is still tracked.
            context.failed(Status.EXCEPTION);
            PrefetchDataResponse response = new PrefetchDataResponse();
            response.d = new PerformanceData();
            response.d.a(key);
            response.d.a(PerformanceData.PFResult.EXCEPT);
            commitPrefetch(response);
        }
    }

    @JSBridgeMethod
    public void requestData(Map<String, Object> options, final JSInvokeContext context) {
        try {
            JSONObject config = new JSONObject(options);
            String prefetchUrl = config.getString("url");
            // Unchecked cast: a params value that is not a map throws ClassCastException, which
            // the catch turns into FAILED.
            Map<String, String> body = (Map<String, String>) options.get("params");

            if (TextUtils.isEmpty(prefetchUrl)) {
                context.failed(Status.FAILED);
                return;
            }

            // A missing params entry becomes an empty map, so WMLPrefetch always receives a
            // non-null map.
            if (body == null) {
                body = new HashMap<>();
            }

            WMLPrefetch.a().a(prefetchUrl, body);
        } catch (Throwable e) {
            context.failed(Status.FAILED);
        }
    }
}
