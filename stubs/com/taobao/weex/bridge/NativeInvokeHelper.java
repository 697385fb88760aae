// Stand-in for the weex module-method caller: converts the JS arguments to the method's parameter types and invokes it.
package com.taobao.weex.bridge;

import com.alibaba.fastjson.JSONArray;
import com.taobao.weex.utils.WXReflectionUtils;

import java.lang.reflect.Method;
import java.lang.reflect.Type;

public class NativeInvokeHelper {
    private final String mInstanceId;

    public NativeInvokeHelper(String instanceId) {
        mInstanceId = instanceId;
    }

    public Object invoke(Object target, Method method, JSONArray args) throws Exception {
        Object[] params = prepareArguments(method.getGenericParameterTypes(), args);
        return method.invoke(target, params);
    }

    /** Callbacks arrive as callback ids (strings) or as JSCallback objects; other values are converted. */
    protected Object[] prepareArguments(Type[] paramTypes, JSONArray args) throws Exception {
        Object[] params = new Object[paramTypes.length];
        for (int i = 0; i < paramTypes.length; i++) {
            Object value = args != null && i < args.size() ? args.get(i) : null;
            if (paramTypes[i] == JSCallback.class) {
                params[i] = value instanceof JSCallback ? value
                        : value == null ? null : new SimpleJSCallback(mInstanceId, value.toString());
            } else {
                params[i] = WXReflectionUtils.parseArgument(paramTypes[i], value);
            }
        }
        return params;
    }
}
