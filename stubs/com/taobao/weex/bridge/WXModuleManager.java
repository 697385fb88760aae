// Stand-in for the weex module host: module classes by name (weex's own "navigator" from the start), one module object per page instance, and @JSMethod (or older @WXModuleAnno) calls by name.
package com.taobao.weex.bridge;

import com.alibaba.fastjson.JSONArray;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.appfram.navigator.WXNavigatorModule;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.common.WXModuleAnno;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WXModuleManager {
    private static final Map<String, Class<? extends WXModule>> sModules = new ConcurrentHashMap<>();
    private static final Map<String, Map<String, WXModule>> sInstanceModules = new ConcurrentHashMap<>();

    static {
        sModules.put("navigator", WXNavigatorModule.class);
    }

    public static void registerModule(String name, Class<? extends WXModule> moduleClass, boolean global) {
        sModules.put(name, moduleClass);
    }

    public static boolean hasModule(String name) {
        return name != null && sModules.containsKey(name);
    }

    private static WXModule findModule(String instanceId, String moduleName) throws Exception {
        Map<String, WXModule> modules = sInstanceModules.get(instanceId);
        if (modules == null) {
            modules = new ConcurrentHashMap<>();
            sInstanceModules.put(instanceId, modules);
        }
        WXModule module = modules.get(moduleName);
        if (module == null) {
            Class<? extends WXModule> clazz = sModules.get(moduleName);
            if (clazz == null) {
                return null;
            }
            module = clazz.newInstance();
            module.mWXSDKInstance = WXSDKManager.getInstance().getSDKInstance(instanceId);
            modules.put(moduleName, module);
        }
        return module;
    }

    /** Calls the module's @JSMethod (or @WXModuleAnno) of that name for the page; null when there is no such module or method. */
    public static Object callModuleMethod(String instanceId, String moduleName, String methodName, JSONArray args) {
        try {
            WXModule module = findModule(instanceId, moduleName);
            if (module == null) {
                return null;
            }
            Method found = null;
            for (Method method : module.getClass().getMethods()) {
                if (method.getName().equals(methodName) && (method.isAnnotationPresent(JSMethod.class) || method.isAnnotationPresent(WXModuleAnno.class))) {
                    // of overloads, the one taking as many arguments as the call gives
                    if (found == null || method.getParameterTypes().length == (args == null ? 0 : args.size())) {
                        found = method;
                    }
                }
            }
            if (found != null) {
                WXSDKInstance instance = module.mWXSDKInstance;
                NativeInvokeHelper helper = instance != null ? instance.getNativeInvokeHelper() : new NativeInvokeHelper(instanceId);
                return helper.invoke(module, found, args);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /** Destroys the page's modules that ask to be told. */
    public static void destroyInstanceModules(String instanceId) {
        Map<String, WXModule> modules = instanceId == null ? null : sInstanceModules.remove(instanceId);
        if (modules != null) {
            for (WXModule module : modules.values()) {
                if (module instanceof WXSDKEngine.DestroyableModule) {
                    ((WXSDKEngine.DestroyableModule) module).destroy();
                }
            }
        }
    }
}
