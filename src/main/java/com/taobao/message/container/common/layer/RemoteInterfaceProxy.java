package com.taobao.message.container.common.layer;

import com.taobao.message.container.common.component.IComponentized;
import com.taobao.message.container.common.event.NotifyEvent;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * Hands out an interface of a component that may not be loaded yet. Calls reach the component
 * directly once it is bound (subscribe); calls made before that are kept as the events that
 * method2Event names and delivered to the component when it is bound.
 */
public abstract class RemoteInterfaceProxy<C extends IComponentized, I> {

    private C mComponent;
    private final List<NotifyEvent<Object>> mPending = new ArrayList<>();

    /**
     * The event that stands for a call of the named method, or null when it has none.
     */
    public abstract String method2Event(String methodName);

    public void subscribe(C component) {
        List<NotifyEvent<Object>> pending;
        synchronized (this) {
            mComponent = component;
            pending = new ArrayList<>(mPending);
            mPending.clear();
        }
        for (NotifyEvent<Object> event : pending) {
            component.onReceive(event);
        }
    }

    @SuppressWarnings("unchecked")
    public I newProxy(final Class<I> clazz) {
        return (I) Proxy.newProxyInstance(clazz.getClassLoader(), new Class<?>[]{clazz}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                if (method.getDeclaringClass() == Object.class) {
                    return method.invoke(RemoteInterfaceProxy.this, args);
                }
                C component;
                synchronized (RemoteInterfaceProxy.this) {
                    component = mComponent;
                    if (component == null) {
                        String name = method2Event(method.getName());
                        if (name != null) {
                            NotifyEvent<Object> event = new NotifyEvent<>(name, args != null && args.length > 0 ? args[0] : null);
                            if (args != null && args.length > 1 && args[1] instanceof Integer) {
                                event.intArg0 = (Integer) args[0 + 1];
                            }
                            mPending.add(event);
                        }
                        return null;
                    }
                }
                if (!clazz.isInstance(component)) {
                    return null;
                }
                try {
                    return method.invoke(component, args);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
            }
        });
    }
}
