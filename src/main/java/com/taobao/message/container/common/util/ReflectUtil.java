/*
 * Provides reflection helpers for components. They find a field by name up a class chain, write
 * JSONObject entries into such fields, and list class names in the app's own dex file by prefix.
 * They also read the first generic type argument of a target's superclass to create or JSON-parse
 * a props object. writeFields goes through writeField, which relies on findUnderlying, and
 * getPropsByGeneric hands the parameterized type to getPropsByGenericByType.
 */
package com.taobao.message.container.common.util;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import dalvik.system.DexFile;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Map;
import java.util.Set;

public class ReflectUtil {

    /**
     * getDeclaredField sees private fields but only those of one class, so the loop walks up the
     * superclasses and returns the nearest declaration. A field shadowed in a subclass is found
     * there first, and null is returned when no class in the chain declares it.
     */
    public static Field findUnderlying(Class<?> clazz, String fieldName) {
        do {
            try {
                Field field = clazz.getDeclaredField(fieldName);
                return field;
            } catch (Exception e) {
                // don't care
            }
        } while ((clazz = clazz.getSuperclass()) != null);

        return null;
    }

    /**
     * Opens the installed package file at getPackageCodePath and keeps every class name that
     * starts with packageName. The test is a plain prefix, so "com.a" also matches "com.ab.X". On
     * IOException, the names gathered so far are returned, possibly none.
     */
    public static String[] getClassesOfPackage(Context context, String packageName) {
        ArrayList<String> classNames = new ArrayList<String>();
        DexFile df;
        try {
            String packageCodePath = context.getPackageCodePath();
            df = new DexFile(packageCodePath);

            for (Enumeration<String> classIter = df.entries(); classIter.hasMoreElements(); ) {
                String className = classIter.nextElement();
                if (className.startsWith(packageName)) {
                    classNames.add(className);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return classNames.toArray(new String[classNames.size()]);
    }

    @Nullable
    public static Object getPropsByGeneric(String props, Object target) {
        if (target != null) {
            Type superClassType = target.getClass().getGenericSuperclass();
            // For MyComp extends Base<MyProps>, the direct superclass is parameterized and MyProps
            // is used; otherwise one more level up, the superclass of the superclass, is tried.
            if (superClassType instanceof ParameterizedType) {
                // target extends base
                return getPropsByGenericByType(props, (ParameterizedType)superClassType);
            }
            // target extends base2
            Type superClassType2 = target.getClass().getSuperclass().getGenericSuperclass();
            if (superClassType2 instanceof ParameterizedType) {
                return getPropsByGenericByType(props, (ParameterizedType)superClassType2);
            }
        }
        return null;
    }

    /**
     * Handles only a concrete Class as the first type argument; a type variable or nested generic
     * gives null. Empty props yield a fresh instance from the no-arg constructor, and any other
     * props are parsed by fastjson into that class.
     */
    @Nullable
    private static Object getPropsByGenericByType(String props, ParameterizedType superClassType) {
        Type cls[] = superClassType.getActualTypeArguments();
        Object returnProp = null;
        if (cls != null && cls.length > 0 && cls[0] instanceof Class) {
            if (TextUtils.isEmpty(props)) {
                try {
                    returnProp = ((Class)cls[0]).newInstance();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            } else {
                returnProp = JSON.parseObject(props, cls[0]);
            }
        }
        return returnProp;
    }

    /**
     * Unlike getPropsByGeneric, looks only at the direct superclass, with no second level.
     */
    @Nullable
    public static Class<?> getGenericClass(Object target) {
        if (target != null) {
            Type superclass = target.getClass().getGenericSuperclass();
            if (superclass instanceof ParameterizedType) {
                ParameterizedType parameterized = (ParameterizedType) superclass;
                Type[] actualTypeArguments = parameterized.getActualTypeArguments();

                if (actualTypeArguments != null && actualTypeArguments.length > 0
                        && actualTypeArguments[0] instanceof Class) {
                    // Returns the class named by the first type argument.
                    return (Class<?>) actualTypeArguments[0];
                }
            }
        }
        return null;
    }

    public static void writeField(Object target, String fieldName, Object value, boolean accessible) {
        Field field = ReflectUtil.findUnderlying(target.getClass(), fieldName);
        if (field != null) {
            // With accessible true, private fields can be written too; a field that is not found
            // is skipped silently.
            if(accessible) {
                field.setAccessible(true);
            }
            try {
                // The value is set as it is, so a JSON Integer suits an int or Integer field. A
                // type the field cannot take makes Field.set throw IllegalArgumentException, which
                // is not caught here.
                field.set(target, value);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    public static void writeFields(Object target, JSONObject objects) {
        if(objects != null && target != null) {
            Set<Map.Entry<String, Object>> sets = objects.entrySet();
            for(Map.Entry<String, Object> entry : sets) {
                // Each key names a field on target or its superclasses, and each one is written
                // with accessibility forced on.
                writeField(target, entry.getKey(), entry.getValue(), true);
            }
        }
    }
}
