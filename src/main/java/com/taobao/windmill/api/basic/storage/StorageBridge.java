/*
 * Each method first resolves the app's preferences file through prefs and then reads or writes it.
 * Writes use apply, so they are queued to disk and the success answer does not wait for them.
 * setStorage stores the data value as JSON text and getStorage parses it back, so the two must
 * keep the same format. Methods that take a key refuse a null or empty one with PARAM_ERR.
 */
package com.taobao.windmill.api.basic.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.windmill.module.base.JSBridge;
import com.taobao.windmill.module.base.JSBridgeMethod;
import com.taobao.windmill.module.base.JSInvokeContext;
import com.taobao.windmill.module.base.Status;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Local key-value storage of a mini app that outlives the app's run. Each app (by the "appId" of
 * its environment) has its own preferences file; values are kept as JSON text, so objects,
 * arrays, numbers and strings come back as they were stored.
 */
public class StorageBridge extends JSBridge {
    private static final String PREFS_PREFIX = "wml_storage_";

    private SharedPreferences prefs(JSInvokeContext context) {
        Object appId = context.mEnvInfo == null ? null : context.mEnvInfo.get("appId");
        // An app with no appId, or an empty one, shares the "wml_storage_default" file with every
        // other such app.
        String name = PREFS_PREFIX + (appId == null || TextUtils.isEmpty(appId.toString()) ? "default" : appId);
        return context.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static String key(Map<String, Object> params) {
        Object key = params == null ? null : params.get("key");
        // Any key value is turned into text, so key 5 and key "5" name the same entry.
        return key == null ? null : key.toString();
    }

    private static void paramError(JSInvokeContext context, String msg) {
        Map<String, Object> error = new HashMap<>();
        error.put("msg", msg);
        context.failed(Status.PARAM_ERR, error);
    }

    @JSBridgeMethod
    public void setStorage(Map<String, Object> params, JSInvokeContext context) {
        String key = key(params);
        if (TextUtils.isEmpty(key)) {
            paramError(context, "key is empty");
            return;
        }
        // A missing data value is stored as the JSON text "null", which getStorage reads back as
        // null, the same as a key that was never set.
        prefs(context).edit().putString(key, JSON.toJSONString(params.get("data"))).apply();
        context.success(new HashMap<String, Object>());
    }

    @JSBridgeMethod
    public void getStorage(Map<String, Object> params, JSInvokeContext context) {
        String key = key(params);
        if (TextUtils.isEmpty(key)) {
            paramError(context, "key is empty");
            return;
        }
        String stored = prefs(context).getString(key, null);
        Map<String, Object> result = new HashMap<>();
        // A key that was never stored answers data null rather than failing.
        result.put("data", stored == null ? null : JSON.parse(stored));
        context.success(result);
    }

    @JSBridgeMethod
    public void removeStorage(Map<String, Object> params, JSInvokeContext context) {
        String key = key(params);
        if (TextUtils.isEmpty(key)) {
            paramError(context, "key is empty");
            return;
        }
        prefs(context).edit().remove(key).apply();
        context.success(new HashMap<String, Object>());
    }

    @JSBridgeMethod
    public void clearStorage(Map<String, Object> params, JSInvokeContext context) {
        // Clears only this app's file, and params are not read.
        prefs(context).edit().clear().apply();
        context.success(new HashMap<String, Object>());
    }

    /** The stored keys and the size of their values, in KB. */
    @JSBridgeMethod
    public void getStorageInfo(Map<String, Object> params, JSInvokeContext context) {
        Map<String, ?> all = prefs(context).getAll();
        List<String> keys = new ArrayList<>(all.keySet());
        long bytes = 0;
        for (Map.Entry<String, ?> entry : all.entrySet()) {
            // Counts the characters of each key and of its stored JSON text, one byte per
            // character, so a multi-byte character still counts as one.
            bytes += entry.getKey().length() + String.valueOf(entry.getValue()).length();
        }
        Map<String, Object> result = new HashMap<>();
        result.put("keys", keys);
        // Rounds up to whole KB: 1 byte gives 1, 1024 gives 1, 1025 gives 2, and an empty store
        // gives 0.
        result.put("currentSize", (bytes + 1023) / 1024);
        context.success(result);
    }
}
