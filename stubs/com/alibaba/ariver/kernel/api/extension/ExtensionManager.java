// Stand-in for the Ariver extension registry: the extensions the loaded manifests registered (by the extension-point interfaces they serve) and the bridge actions (ActionFilter methods, and BridgeDSL names for them) of their bridge extensions; one instance of each extension class, created on first use.
package com.alibaba.ariver.kernel.api.extension;

import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeDSL;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.extension.registry.ExtensionMetaInfo;
import com.alibaba.ariver.kernel.common.utils.RVLogger;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ExtensionManager {

    private static final String TAG = "AriverKernel:ExtensionManager";
    private static final ExtensionManager sInstance = new ExtensionManager();

    /** One bridge action: the extension class and the method that answers it. */
    public static class Action {
        public final Class<? extends BridgeExtension> extensionClass;
        public final Method method;

        Action(Class<? extends BridgeExtension> extensionClass, Method method) {
            this.extensionClass = extensionClass;
            this.method = method;
        }
    }

    private final Map<String, List<String>> mPointImpls = new ConcurrentHashMap<>();
    private final Map<String, Object> mInstances = new ConcurrentHashMap<>();
    private final Map<String, Action> mActions = new ConcurrentHashMap<>();

    public static ExtensionManager getInstance() {
        return sInstance;
    }

    public void registerExtension(ExtensionMetaInfo info) {
        if (info == null || info.extensionPoints == null) {
            return;
        }
        for (String point : info.extensionPoints) {
            List<String> impls = mPointImpls.get(point);
            if (impls == null) {
                impls = new CopyOnWriteArrayList<>();
                mPointImpls.put(point, impls);
            }
            if (!impls.contains(info.extensionClass)) {
                impls.add(info.extensionClass);
            }
        }
    }

    /** Registers every ActionFilter method of the bridge extension under its action name. */
    public void registerBridgeExtension(Class<? extends BridgeExtension> clazz) {
        for (Method method : clazz.getMethods()) {
            ActionFilter filter = method.getAnnotation(ActionFilter.class);
            if (filter != null) {
                String name = filter.value().isEmpty() ? method.getName() : filter.value();
                mActions.put(name, new Action(clazz, method));
            }
        }
    }

    /** Lets a page call an action under the DSL's JS API name. */
    public void registerBridgeDSL(BridgeDSL dsl) {
        Action action = mActions.get(dsl.actionName);
        if (action != null && !dsl.jsApiName.equals(dsl.actionName)) {
            mActions.put(dsl.jsApiName, action);
        }
    }

    public Action findAction(String name) {
        return name == null ? null : mActions.get(name);
    }

    /** The registered implementations of the extension point, created on first use. */
    public <T> List<T> getExtensions(Class<T> point) {
        List<T> result = new ArrayList<>();
        List<String> impls = mPointImpls.get(point.getName());
        if (impls == null) {
            return result;
        }
        for (String className : impls) {
            Object instance = getExtensionInstance(className);
            if (point.isInstance(instance)) {
                result.add(point.cast(instance));
            }
        }
        return result;
    }

    /** The one instance of the extension class, created (and initialized) on first use; null when it cannot be built. */
    public Object getExtensionInstance(String className) {
        Object instance = mInstances.get(className);
        if (instance != null) {
            return instance;
        }
        synchronized (this) {
            instance = mInstances.get(className);
            if (instance == null) {
                try {
                    instance = Class.forName(className).getDeclaredConstructor().newInstance();
                } catch (Throwable e) {
                    RVLogger.e(TAG, "cannot create extension " + className, e);
                    return null;
                }
                if (instance instanceof Extension) {
                    ((Extension) instance).onInitialized();
                }
                mInstances.put(className, instance);
            }
        }
        return instance;
    }
}
