package com.taobao.tao.flexbox.layoutmanager.actionservice;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.flexbox.layoutmanager.log.TNodeLog;

import java.util.HashMap;
import java.util.WeakHashMap;

/**
 * Runs the "$://module.action" events of pages. Each page context has its own service holding the
 * JS module code its layout carries ("_ac"); names with a dot go to the shared service. The code
 * needs a JS engine to run and the host has none, so an action whose module is known is answered
 * with a failure saying so, and an unknown one with "no such module".
 */
public class ActionService {
    private static final ActionService sharedService = new ActionService();
    private static final WeakHashMap<Context, ActionService> services = new WeakHashMap<>();

    private final HashMap<String, String> jsModules = new HashMap<>();

    public static class ActionServiceContext {
        public final Context context;
        public final String source;

        public ActionServiceContext(Context context, String source) {
            this.context = context;
            this.source = source;
        }
    }

    public static class ActionServiceCallback {
        public void onSuccess(ActionServiceContext context, Object result) {}

        public void onFail(ActionServiceContext context, JSONObject error) {}
    }

    public static ActionService getInstance() {
        return sharedService;
    }

    public static ActionService getOrCreateActionService(Context context) {
        synchronized (services) {
            ActionService service = services.get(context);
            if (service == null) {
                service = new ActionService();
                services.put(context, service);
            }
            return service;
        }
    }

    public static void removeActionService(Activity activity) {
        synchronized (services) {
            services.remove(activity);
        }
    }

    public void registerJSModuleCode(String name, String code) {
        if (name != null && code != null) {
            jsModules.put(name, code);
        }
    }

    public void handleAction(String name, ActionServiceContext context, JSONObject args, boolean async, ActionServiceCallback callback) {
        int dot = name.indexOf('.');
        String module = dot < 0 ? name : name.substring(0, dot);
        JSONObject error = new JSONObject();
        if (jsModules.containsKey(module) || sharedService.jsModules.containsKey(module)) {
            error.put("code", "NO_JS_ENGINE");
            error.put("message", "no JS engine to run " + name);
        } else {
            error.put("code", "NO_MODULE");
            error.put("message", "no such module: " + module);
        }
        TNodeLog.error("ActionService", error.getString("message"));
        if (callback != null) {
            callback.onFail(context, error);
        }
    }
}
