// Stand-in for the Ariver extension point: create() answers the extensions that the loaded manifests registered for the interface, through one proxy that calls each of them in turn and returns the first non-null answer (or the type's default); nullable().create() gives null when none is registered.
package com.alibaba.ariver.kernel.api.extension;

import com.alibaba.ariver.kernel.api.node.Node;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;

public class ExtensionPoint<T> {

    private final Class<T> mType;
    private boolean mNullable;
    private Node mNode;

    private ExtensionPoint(Class<T> type) {
        mType = type;
    }

    public static <T> ExtensionPoint<T> as(Class<T> type) {
        return new ExtensionPoint<>(type);
    }

    /** The node the call is made for; every node shares the registered extensions here. */
    public ExtensionPoint<T> node(Node node) {
        mNode = node;
        return this;
    }

    public ExtensionPoint<T> nullable() {
        mNullable = true;
        return this;
    }

    public T create() {
        final List<T> extensions = ExtensionManager.getInstance().getExtensions(mType);
        if (extensions.isEmpty() && (mNullable || !mType.isInterface())) {
            return null;
        }
        if (extensions.size() == 1) {
            return extensions.get(0);
        }
        Object proxy = Proxy.newProxyInstance(mType.getClassLoader(), new Class<?>[]{mType},
                (p, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        return method.invoke(extensions, args);
                    }
                    Object answer = null;
                    for (T extension : extensions) {
                        try {
                            Object result = method.invoke(extension, args);
                            if (answer == null) {
                                answer = result;
                            }
                        } catch (InvocationTargetException e) {
                            throw e.getCause();
                        }
                    }
                    return answer != null ? answer : defaultValue(method);
                });
        return mType.cast(proxy);
    }

    private static Object defaultValue(Method method) {
        Class<?> type = method.getReturnType();
        if (!type.isPrimitive() || type == void.class) {
            return null;
        }
        if (type == boolean.class) {
            return false;
        }
        if (type == char.class) {
            return (char) 0;
        }
        if (type == long.class) {
            return 0L;
        }
        if (type == float.class) {
            return 0f;
        }
        if (type == double.class) {
            return 0d;
        }
        if (type == byte.class) {
            return (byte) 0;
        }
        if (type == short.class) {
            return (short) 0;
        }
        return 0;
    }
}
