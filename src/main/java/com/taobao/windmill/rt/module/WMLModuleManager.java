/*
 * Keeps static registries that map bridge module names to factories creating JSBridge instances,
 * filled either by direct registration or by reading API description JSON files from the app's
 * assets. Every registered module goes into the local map; global ones also go into the global map
 * with a GlobalTypedBridgeFactory and trigger the registration callback. Lookups check the local
 * map first. Asset loading also records each module's method names in sWindmillAvailableModules
 * and passes DSL name mappings to WMLEnv.
 */
package com.taobao.windmill.rt.module;

import android.app.Application;
import android.content.res.AssetManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.AssertUtils;
import com.taobao.windmill.WMLServiceManager;
import com.taobao.windmill.module.base.JSBridge;
import com.taobao.windmill.rt.module.base.GlobalTypedBridgeFactory;
import com.taobao.windmill.rt.module.base.JSBridgeFactory;
import com.taobao.windmill.rt.module.base.TypedBridgeFactory;
import com.taobao.windmill.rt.util.WMLEnv;
import com.taobao.windmill.service.IWMLLogService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WMLModuleManager {
    private static ModuleRegisterCallback sCallback;

    private final static Map<String, JSBridgeFactory<? extends JSBridge>> sGlobalBridges = new HashMap<>();
    private final static Map<String, JSBridgeFactory<? extends JSBridge>> sBridges = new HashMap<>();
    /**
     * Maps each module name to a JSONArray of its method names; only registerWindmillApi fills it.
     */
    public static JSONObject sWindmillAvailableModules = new JSONObject();

    public interface ModuleRegisterCallback {
        <T extends JSBridge> void afterModuleRegistered(String name, Class<T> clazz, boolean isGlobal);
    }

    /**
     * Because registerModule puts every name into sBridges, a name present in both maps resolves
     * to its local TypedBridgeFactory; null means the name was never registered.
     */
    public static JSBridgeFactory<? extends JSBridge> getBridgeFactory(String name) {
        if (sBridges.containsKey(name)) {
            return sBridges.get(name);
        }

        if (sGlobalBridges.containsKey(name)) {
            return sGlobalBridges.get(name);
        }

        return null;
    }

    public static Iterable<String> getGlobalModules() {
        return sGlobalBridges.keySet();
    }

    public static Iterable<String> getLocalModules() {
        return sBridges.keySet();
    }

    public static boolean hasBridge(String moduleName) {
        return sBridges.containsKey(moduleName) || sGlobalBridges.containsKey(moduleName);
    }
    /**
     * 本地注册一个Bridge
     * @param name
     * @param clazz
     * @param global
     */
    public static <T extends JSBridge> void registerModule(String name, Class<T> clazz, boolean global) {
        // A repeated name replaces the earlier factory in each map it goes into.
        sBridges.put(name, new TypedBridgeFactory<>(clazz));

        if (global) {
            sGlobalBridges.put(name, new GlobalTypedBridgeFactory<>(clazz));

            // The callback fires only for global modules and only if it was set before this call;
            // earlier registrations are not replayed to it.
            if (sCallback != null) {
                sCallback.afterModuleRegistered(name, clazz, global);
            }
        }
    }

    /**
     * 加载windmill api
     */
    public static void registerWindmillApi(Application app) {
        AssetManager assetManager = app.getAssets();
        try {
            for (String file : assetManager.list("")) {
                // The pattern needs at least one character before windmillapi.json, so
                // "foo.windmillapi.json" matches but a file named exactly "windmillapi.json" does
                // not.
                if (file.matches(".+windmillapi\\.json")) {
                    String jsonStr = AssertUtils.readAssertResource(app, file);
                    JSONObject jsonObj = JSON.parseObject(jsonStr);
                    JSONArray apiArray = jsonObj.getJSONArray("registerApi");
                    JSONObject dslObj = jsonObj.getJSONObject("registerDsl");

                    // parse registerApi
                    if (apiArray != null) {
                        for (int i = 0; i < apiArray.size(); ++i) {
                            WindmillApi api = new WindmillApi();
                            JSONObject obj = apiArray.getJSONObject(i);
                            api.moduleName = obj.getString("moduleName");
                            api.moduleClass = obj.getString("moduleClass");
                            // The class name is built as package plus simple name; a missing class
                            // throws, and because the catch sits outside both loops, the remaining
                            // entries and files are skipped.
                            Class<?> clazz = Class.forName(obj.getString("moduleClassPackage") + "." + api.moduleClass);

                            // Modules from asset files are always registered as non-global, so the
                            // registration callback never fires for them.
                            registerModule(api.moduleName, (Class<JSBridge>) clazz, false);

                            JSONObject methods = obj.getJSONObject("methods");
                            // Each method's value must be a JSON object; a missing methods key or
                            // a value of another type throws and stops loading like any other
                            // error.
                            for (Map.Entry<String, Object> m : methods.entrySet()) {
                                api.methods.add(m.getKey());
                                api.methodsJsonObj.put(m.getKey(), (JSONObject)m.getValue());
                            }

                            sWindmillApis.add(api);
                            sWindmillAvailableModules.put(api.moduleName, new JSONArray(api.methods));
                        }
                    }

                    // parse dslObj
                    if (dslObj != null) {
                        WindmillDSL dsl = new WindmillDSL();
                        dsl.scope = dslObj.getString("scope");
                        JSONArray array = dslObj.getJSONArray("map");
                        for (int i = 0; i < array.size(); ++i) {
                            String moduleMethod = array.getJSONObject(i).getString("moduleMethod");
                            String apiObj = array.getJSONObject(i).getString("apiName");
                            dsl.map.put(moduleMethod, apiObj);
                            // Each pair maps a module method to an API name within the DSL scope
                            // and is registered with WMLEnv as soon as it is read.
                            WMLEnv.registerAPIMapping(moduleMethod, dsl.scope, apiObj);
                        }

                        sWindmillDSLs.add(dsl);
                    }

                }
            }
        } catch (Exception e) {
            // Every failure ends up here and is logged only when a log service is available;
            // modules registered before the failure stay registered.
            IWMLLogService logService = WMLServiceManager.getService(IWMLLogService.class);
            if (logService != null) {
                logService.loge("windmill", e.getMessage());
            }
        }
    }

    public static void setModuleRegisterCallback(ModuleRegisterCallback callback) {
        sCallback = callback;
    }

    private static List<WindmillApi> sWindmillApis = new ArrayList<>();
    private static List<WindmillDSL> sWindmillDSLs = new ArrayList<>();

    private static class WindmillApi {
        String moduleName;
        String moduleClass;
        List<Object> methods = new ArrayList<>();
        Map<String, JSONObject> methodsJsonObj = new HashMap<>();
    }

    private static class WindmillDSL {
        String scope;
        Map<String, String> map = new HashMap<>();
    }
}
