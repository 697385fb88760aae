package com.taobao.update.framework;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

/**
 * this is a simple bean factory for module interface and implementation registry.
 */
public class BeanFactory {
    private static Map<String, Object> instanceMap = new HashMap<String, Object>();
    private static Map<String, Class> classMap = new HashMap<String, Class>();

    /**
     * get interface implementation instance
     *
     * @param clazz interface Class
     * @return implementation instance
     */
    public static final <T> T getInstance(Class<T> clazz) {
        return getInstance(clazz.getName(), clazz);
    }

    /**
     * register interface implementation class
     *
     * @param clazz implementation class
     */
    public static void registerClass(Class... clazz) {
        for (Class c : clazz) {
            Class[] interfaces = c.getInterfaces();
            if (interfaces != null && interfaces.length > 0) {
                for (Class interfaceClass : interfaces) {
                    classMap.put(interfaceClass.getName(), c);
                }
            } else {
                classMap.put(c.getSuperclass().getName(), c);
            }
        }
    }

    /**
     * register interface implementation instance
     *
     * @param obj implementation instance
     */
    public static void registerInstance(Object obj) {
        Class objClass = obj.getClass();
        Class[] interfaces = objClass.getInterfaces();
        if (interfaces != null && interfaces.length > 0) {
            for (Class interfaceClass : interfaces) {
                classMap.put(interfaceClass.getName(), objClass);
                instanceMap.put(interfaceClass.getName(), obj);
            }
        } else {
            classMap.put(objClass.getSuperclass().getName(), objClass);
            instanceMap.put(objClass.getSuperclass().getName(), obj);
        }
    }

    /**
     * get implementation instance with interface full class name. if instance register, return it,
     * else try new instance;
     *
     * @param key,   interfaceClass full name
     * @param clazz, interface class
     * @param <T>,   the instance type
     * @return, return implementation
     */
    public static final <T> T getInstance(String key, Class<T> clazz) {
        Object instance = instanceMap.get(key);
        if (instance != null) {
            return (T) instance;
        }

        Class targetClass = classMap.get(key);
        if (targetClass == null) {
            return null;
        }

        try {
            Constructor constructor = targetClass.getConstructor();
            instance = constructor.newInstance();
        } catch (Exception e) {
            return null;
        }

        return (T) instance;
    }

    /**
     * register interface implementation class
     *
     * @param key,   interface class full name
     * @param clazz, the implementation class
     */
    public static void registerClass(String key, Class clazz) {
        classMap.put(key, clazz);
    }

    /**
     * register interface implementation instance
     *
     * @param key,      interface class full name
     * @param instance, implementation instance
     */
    public static void registerInstance(String key, Object instance) {
        instanceMap.put(key, instance);
    }

}
