// Stand-in for the page-data preload scheduler: fetches each configured api that has a "url" and keeps its data under its url and key for the page.
package com.taobao.android.tschedule;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.tscheduleprotocol.ScheduleProtocolCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Preloads the http data a page will ask for while the page is still opening: each api of the
 * config that has a "url" is fetched and kept under its url (and its "key"); later requests for it
 * get the kept data.
 */
public class TSchedule {
    static final Map<String, Object> PRELOADED = new ConcurrentHashMap<>();
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);

    /**
     * Starts preloading the apis of the page; callbacks (ScheduleProtocolCallback) hear for each
     * api whether its data arrived. Returns whether anything was scheduled.
     */
    public static boolean preloadWithConfig(String biz, String pageUrl, List<JSONObject> apis, Object[] callbacks) {
        if (apis == null) {
            return false;
        }
        boolean scheduled = false;
        for (JSONObject api : apis) {
            final String url = api == null ? null : api.getString("url");
            if (url == null) {
                continue;
            }
            final String key = api.getString("key");
            scheduled = true;
            EXECUTOR.execute(() -> {
                String body = get(url);
                HashMap<String, String> info = new HashMap<>();
                info.put("biz", biz);
                info.put("url", url);
                if (body != null) {
                    PRELOADED.put(url, body);
                    if (key != null) {
                        PRELOADED.put(key, body);
                    }
                }
                if (callbacks != null) {
                    for (Object c : callbacks) {
                        if (c instanceof ScheduleProtocolCallback) {
                            ((ScheduleProtocolCallback) c).onPreload(body != null
                                    ? ScheduleProtocolCallback.ScheduleProtocolCallbackType.TYPE_HIT
                                    : ScheduleProtocolCallback.ScheduleProtocolCallbackType.TYPE_MISS, info);
                        }
                    }
                }
            });
        }
        return scheduled;
    }

    /** The preloaded data of the url, else fetched now. */
    public static void fetchHttpData(String url, TScheduleHttpCallback callback) {
        Object kept = url == null ? null : PRELOADED.remove(url);
        if (kept != null) {
            callback.onSuccess(kept);
            return;
        }
        if (url == null) {
            callback.onError();
            return;
        }
        EXECUTOR.execute(() -> {
            String body = get(url);
            if (body != null) {
                callback.onSuccess(body);
            } else {
                callback.onError();
            }
        });
    }

    static String get(String url) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setConnectTimeout(10000);
            c.setReadTimeout(10000);
            if (c.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = c.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
