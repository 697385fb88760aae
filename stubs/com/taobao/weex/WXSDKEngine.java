// Stand-in for the weex SDK entry: module registration by name (modules run through WXModuleManager), and native components by the element type pages use.
package com.taobao.weex;

import com.taobao.weex.bridge.WXModuleManager;
import com.taobao.weex.common.WXException;
import com.taobao.weex.common.WXModule;

public class WXSDKEngine {

    public static boolean registerModule(String name, Class<? extends WXModule> moduleClass, boolean global) throws WXException {
        if (name == null || moduleClass == null) {
            throw new WXException("module name and class are required");
        }
        WXModuleManager.registerModule(name, moduleClass, global);
        return true;
    }

    public static boolean registerModule(String name, Class<? extends WXModule> moduleClass) throws WXException {
        return registerModule(name, moduleClass, false);
    }

    private static final java.util.Map<String, Class<? extends com.taobao.weex.ui.component.WXComponent>> sComponents =
            new java.util.concurrent.ConcurrentHashMap<>();

    /** Registers a native component under the element type that pages use. */
    public static boolean registerComponent(String type, Class<? extends com.taobao.weex.ui.component.WXComponent> componentClass) {
        if (type == null || componentClass == null) {
            return false;
        }
        sComponents.put(type, componentClass);
        return true;
    }

    /** The component class registered for an element type, or null. */
    static Class<? extends com.taobao.weex.ui.component.WXComponent> getComponentClass(String type) {
        return type == null ? null : sComponents.get(type);
    }

    /** A module that is told when its page instance goes away. */
    public abstract static class DestroyableModule extends WXModule {
        public abstract void destroy();
    }
}
