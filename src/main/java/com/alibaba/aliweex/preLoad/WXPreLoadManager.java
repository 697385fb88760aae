package com.alibaba.aliweex.preLoad;

import android.content.Context;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;

import java.util.HashMap;
import java.util.Map;

/**
 * Renders weex pages ahead of time; a page opened later takes its prepared instance once.
 */
public class WXPreLoadManager {
    private static final WXPreLoadManager INSTANCE = new WXPreLoadManager();
    private final Map<String, WXSDKInstance> prepared = new HashMap<>();
    private Context context;

    public static WXPreLoadManager a() {
        return INSTANCE;
    }

    public synchronized void setContext(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private Context context() {
        if (context == null) {
            try {
                context = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            } catch (Exception ignored) {
            }
        }
        return context;
    }

    /** Prepares the page of the url (again when force). */
    public synchronized void a(boolean force, String url, Map<String, Object> options, String token) {
        if (url == null || (!force && prepared.containsKey(url)) || context() == null) {
            return;
        }
        WXSDKInstance instance = new WXSDKInstance(context());
        instance.setBundleUrl(url);
        Map<String, Object> opt = options == null ? new HashMap<>() : new HashMap<>(options);
        opt.put("bundleUrl", url);
        instance.render(url, url, opt, token, WXRenderStrategy.APPEND_ASYNC);
        prepared.put(url, instance);
    }

    /** The prepared page of the url, taken out; null when none was prepared. */
    public synchronized WXSDKInstance a(String url, Context context) {
        return url == null ? null : prepared.remove(url);
    }
}
