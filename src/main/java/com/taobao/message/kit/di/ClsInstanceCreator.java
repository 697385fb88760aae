/*
 * Builds an object from a fully qualified class name by reflection, through its no-argument
 * constructor even when private, and returns null when the class is missing or construction
 * throws.
 */
package com.taobao.message.kit.di;

import java.lang.reflect.Constructor;

/**
 * title: 创建类实例的函数类<br>
 */

public class ClsInstanceCreator {
    protected static <T> T createInstance(String absName) {
        // Unchecked cast, so a mismatched T only fails at the caller's assignment.
        return (T) getInstance(absName);
    }

    private static Object getInstance(String absName) {
        Object instance = null;
        try {
            Class clazz = getclass(absName);
            Constructor c = clazz.getDeclaredConstructor();
            c.setAccessible(true);
            instance = c.newInstance();
            return instance;
        } catch (Exception e) {
            return instance;
        }
    }

    private static Class getclass(String absName) {
        Class clazz = null;
        try {
            clazz = Class.forName(absName);
        } catch (ClassNotFoundException e) {
        }
        return clazz;
    }
}
