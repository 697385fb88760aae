/*
 * Sends a move between two workflow nodes to the interceptors registered for that pair of nodes.
 * The constructor registers the built-in interceptors. registerInterceptor reads each class's
 * PathCondition annotation and stores the instance under its from and to names joined together.
 * runInterceptors looks up three keys built from the current move, runs each interceptor it finds,
 * and reports whether any of them handled the route.
 */
package com.taobao.taopai.business.bizrouter.interceptor;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.taobao.taopai.business.bizrouter.dsl.WorkflowParser;

import java.util.ArrayList;
import java.util.HashMap;

public class InterceptorEngine {
    /**
     * Holds one interceptor per key, so registering a second class with the same from and to pair
     * replaces the first.
     */
    public HashMap<String, IRouterInterceptor> interceptors = new HashMap<>(8);

    public InterceptorEngine() {
        initInterceptors();
    }

    private void initInterceptors() {
        registerInterceptor(new SyncUploadInterceptor());
        registerInterceptor(new PreviewInterceptor());
    }

    public void registerInterceptor(IRouterInterceptor interceptor) {
        if (interceptor == null) {
            return;
        }
        Class<?> clazz = interceptor.getClass();
        // A class without PathCondition has no path to be keyed by, so it is dropped without any
        // error.
        if (!clazz.isAnnotationPresent(PathCondition.class)) {
            return;
        }
        PathCondition condition = clazz.getAnnotation(PathCondition.class);
        String from = condition.from();
        String to = condition.to();
        if (isUnmappedPath(from) || isUnmappedPath(to)) {
            return;
        }
        // The key is built from the annotation strings as written, not from their mapped forms, so
        // runInterceptors must be given the same raw names.
        interceptors.put(buildKey(from, to), interceptor);
    }

    public static String buildKey(String from, String to) {
        // Plain concatenation: from "record" and to "preview" give "recordpreview", and the
        // wildcard pair "?" and "end" gives "?end".
        return from + to;
    }

    public static boolean isUnmappedPath(String key) {
        // The wildcard "?" is never looked up in the workflow map, so it always counts as mapped.
        if ("?".equals(key)) {
            return false;
        }
        String mappedKey = WorkflowParser.mapPath(key);
        return TextUtils.isEmpty(mappedKey);
    }


    /**
     * Keys are tried in a fixed order: the exact pair, then any source to this destination, then
     * this source to any destination. For example, from "edit" to "end" tries "editend", then
     * "?end", then "edit?". handled is true if any interceptor that ran reported handled, and a
     * stopChain result skips the remaining keys.
     */
    public boolean runInterceptors(Activity activity, Bundle bundle, String from, String to) {
        boolean handled = false;
        ArrayList<String> keys = new ArrayList<>();
        keys.add(buildKey(from, to));
        keys.add(buildKey("?", to));
        keys.add(buildKey(from, "?"));

        for (String key : keys) {
            if (!interceptors.containsKey(key)) {
                continue;
            }
            InterceptorResult result = interceptors.get(key).execute(activity, bundle);
            //只有在拦截器真正处理了路由后才返回true
            handled |= result.handled;
            //终止拦截链的执行
            if (result.stopChain) {
                break;
            }
        }
        return handled;
    }
}
