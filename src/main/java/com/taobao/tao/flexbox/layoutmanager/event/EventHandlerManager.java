package com.taobao.tao.flexbox.layoutmanager.event;

import android.app.Activity;

import com.taobao.tao.flexbox.layoutmanager.resolver.BaseViewResolver;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The event handler objects of each page root. An event "name" calls the handler's public method
 * of that name, with the source resolver (and the event's arguments, when there are any).
 */
public class EventHandlerManager {
    private static final WeakHashMap<BaseViewResolver, ArrayList<Object>> handlers = new WeakHashMap<>();
    private static final HashMap<Class, HashMap<String, Method>> methods = new HashMap<>();

    public static void bindEventHandlers(BaseViewResolver root, ArrayList<Object> eventHandlers) {
        ArrayList<Object> list = getHandlers(root);
        if (eventHandlers != null) {
            for (Object handler : eventHandlers) {
                if (!list.contains(handler)) {
                    list.add(handler);
                }
            }
        }
    }

    /**
     * The root's handler list, created empty on first use so callers may add to it.
     */
    public static ArrayList<Object> getHandlers(BaseViewResolver root) {
        synchronized (handlers) {
            ArrayList<Object> list = handlers.get(root);
            if (list == null) {
                list = new ArrayList<>();
                handlers.put(root, list);
            }
            return list;
        }
    }

    public static Method findMethod(Class handlerClass, String name) {
        synchronized (methods) {
            HashMap<String, Method> byName = methods.get(handlerClass);
            if (byName == null) {
                byName = new HashMap<>();
                methods.put(handlerClass, byName);
            }
            if (byName.containsKey(name)) {
                return byName.get(name);
            }
            Method found = null;
            for (Method m : handlerClass.getMethods()) {
                if (m.getName().equals(name)) {
                    found = m;
                    break;
                }
            }
            byName.put(name, found);
            return found;
        }
    }

    /**
     * Drops the handlers of the roots shown in the activity.
     */
    public static void removeEventHandlers(Activity activity) {
        synchronized (handlers) {
            Iterator<Map.Entry<BaseViewResolver, ArrayList<Object>>> it = handlers.entrySet().iterator();
            while (it.hasNext()) {
                if (it.next().getKey().getContext() == activity) {
                    it.remove();
                }
            }
        }
    }
}
