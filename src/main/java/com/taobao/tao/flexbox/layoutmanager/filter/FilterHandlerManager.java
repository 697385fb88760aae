/*
 * Resolves a filter name to a public method of a class that carries a matching FilterHandler
 * annotation. It scans the class reflectively and remembers the result. Both lookups share one
 * per-class map: findHandler keys by the plain name, while findHandlerWithArity keys by the name
 * with the parameter count appended and also checks that count. The WeakHashMap lets a class's
 * entries be dropped once that class is no longer referenced.
 */
package com.taobao.tao.flexbox.layoutmanager.filter;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.WeakHashMap;

public class FilterHandlerManager {
    /**
     * 建立一个class-method 映射的cache
     */
    private static WeakHashMap<Class, HashMap<String, Method>> handlerCache = new WeakHashMap<>();

    /**
     * 寻找一个class method，该方法有@FilterHandler作为注解，且名字与name相同
     * @param filterClass 过滤器类
     * @param methodName 方法名
     * @return Java Method 方法，可以通过FilterHandler.name 取得过滤器步奏
     *
     */
    public static Method findHandler(Class filterClass, String methodName) {
        HashMap<String, Method> cache = handlerCache.get(filterClass);
        // containsKey is used so that a cached null (a known miss) also returns without
        // rescanning.
        if (cache != null && cache.containsKey(methodName)) {
            return cache.get(methodName);
        }
        //在该类中无cache
        Method[] methods = filterClass.getMethods();
        for (Method method : methods) {
            FilterHandler handlerAnnotation = method.getAnnotation(FilterHandler.class);
            if (handlerAnnotation != null) {
                if (handlerAnnotation.name().equals(methodName)) {
                    //检测到可行的
                    if (cache == null) {
                        cache = new HashMap<>();
                        handlerCache.put(filterClass, cache);
                    }
                    cache.put(methodName, method);
                    return method;
                }
            }
        }
        //遍历所有方法都不可行，将该类的该方法加入空值Cache
        if (cache == null) {
            cache = new HashMap<>();
            handlerCache.put(filterClass, cache);
        }
        cache.put(methodName, null);
        return null;
    }

    /**
     * 规定入参
     *
     * @param filterClass 过滤器类
     * @param methodName 方法名
     * @param paramCount 方法的入参数目
     * @return 匹配的方法，找不到时为null
     */
    public static Method findHandlerWithArity(Class filterClass, String methodName, int paramCount) {
        // For example "max" with 2 parameters is cached under "max2", alongside findHandler's
        // entries for the same class.
        String realmethodName = methodName + paramCount;
        HashMap<String, Method> cache = handlerCache.get(filterClass);
        if (cache != null) {
            Method cacheMethod = cache.get(realmethodName);
            // Only a non-null entry counts as a hit, so a cached miss is rescanned on every call.
            if (cacheMethod != null) {
                return cacheMethod;
            }
        }
        //在该类中无cache
        Method[] methods = filterClass.getMethods();
        for (Method method : methods) {
            FilterHandler handlerAnnotation = method.getAnnotation(FilterHandler.class);
            if (handlerAnnotation != null) {
                if (handlerAnnotation.name().equals(methodName)) {
                    Class<?>[] types = method.getParameterTypes();
                    if (types.length == paramCount) {
                        if (cache == null) {
                            cache = new HashMap<>();
                            handlerCache.put(filterClass, cache);
                        }
                        cache.put(realmethodName, method);
                        return method;
                    }
                }
             }
        }
        if (cache == null) {
            cache = new HashMap<>();
            handlerCache.put(filterClass, cache);
        }
        cache.put(realmethodName, null);
        return null;
    }


}
