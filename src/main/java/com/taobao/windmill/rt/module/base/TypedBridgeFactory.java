/*
 * Creates instances of one JSBridge class and lazily builds a map from JavaScript method names to
 * invokers for its annotated public methods. The map is built on the first call to getJsMethods or
 * getMethodInvoker and reused afterwards.
 */
package com.taobao.windmill.rt.module.base;

import android.support.annotation.NonNull;

import com.taobao.windmill.module.base.JSBridge;
import com.taobao.windmill.module.base.JSBridgeMethod;
import com.taobao.windmill.module.base.JSInvokeContext;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class TypedBridgeFactory<T extends JSBridge> implements JSBridgeFactory<T> {

    private Class<T> mTargetClass;
    private Map<String, JSMethodInvoker> mInvokerRegistry;

    public TypedBridgeFactory(@NonNull Class<T> target) {
        mTargetClass = target;
    }

    private void buildInvokerRegistry() {
        mInvokerRegistry = new HashMap<>();
        if (mTargetClass == null) {
            return;
        }

        // getMethods returns public methods, inherited ones included, so annotated superclass
        // methods are exposed too.
        Method[] methods = mTargetClass.getMethods();
        for (Method m : methods) {
            if (m.isAnnotationPresent(JSBridgeMethod.class)) {
                JSBridgeMethod annotation = m.getAnnotation(JSBridgeMethod.class);
                // An alias of "__" makes the Java method name the key. If two methods end up with
                // the same name, the one met later overwrites the earlier.
                String name = "__".equals(annotation.alias()) ? m.getName() : annotation.alias();
                boolean uiThread = annotation.uiThread();

                if (checkParamsValid(m)) {
                    mInvokerRegistry.put(name, new JSMethodInvoker(m, uiThread));
                } else {
                    String warning = "method params not match: " + name;
                }
            }
        }
    }

    private boolean checkParamsValid(Method method) {
        Class[] types = method.getParameterTypes();
        if (types.length != 2) {
            return false;
        }

        Class arg0 = types[0];
        Class arg1 = types[1];

        // A valid method takes exactly two parameters: a Map or Map subtype first, and
        // JSInvokeContext itself second.
        return (Map.class.isAssignableFrom(arg0) && arg1 == JSInvokeContext.class);
    }

    @Override
    public T createInstance() throws IllegalAccessException, InstantiationException {
        // Needs an accessible no-argument constructor, and each call makes a new instance.
        T instance = mTargetClass.newInstance();
        return instance;
    }

    @Override
    public String[] getJsMethods() {
        if (mInvokerRegistry == null) {
            buildInvokerRegistry();
        }

        String debugString = "methods: " + mInvokerRegistry.keySet();
        return mInvokerRegistry.keySet().toArray(new String[mInvokerRegistry.keySet().size()]);
    }

    @Override
    public JSMethodInvoker getMethodInvoker(String name) {
        if (mInvokerRegistry == null) {
            buildInvokerRegistry();
        }

        return mInvokerRegistry.get(name);
    }
}
