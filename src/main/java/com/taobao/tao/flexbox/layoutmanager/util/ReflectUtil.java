package com.taobao.tao.flexbox.layoutmanager.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Reaches hidden members of framework classes: a declared method of a class (made accessible),
 * and a field value found on the object's class or its superclasses.
 */
public class ReflectUtil {
    public static Method getMethod(String name, Class clazz, Class... parameterTypes) {
        try {
            Method m = clazz.getDeclaredMethod(name, parameterTypes);
            m.setAccessible(true);
            return m;
        } catch (Exception e) {
            return null;
        }
    }

    public static Object getFieldValue(String name, Object target) {
        if (target == null) {
            return null;
        }
        for (Class c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(target);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }
}
