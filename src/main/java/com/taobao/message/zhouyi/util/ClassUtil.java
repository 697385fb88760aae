/*
 * Builds readable names for classes, mainly nested and anonymous ones. getClassInfo returns the
 * plain binary name unless the class has an enclosing class and a '$' in its name. In that case it
 * joins the recursively built outer name with getAnonymousClassName. Named nested classes
 * contribute "$" plus their simple name, while anonymous ones contribute their binary-name suffix
 * plus extends and implements parts.
 */
package com.taobao.message.zhouyi.util;

import android.text.TextUtils;

public class ClassUtil {
    private static String TAG = "ClassUtil";

    public static String getAnonymousClassName(Class clazz) {
        if (!TextUtils.isEmpty(clazz.getSimpleName()))
            return "$" + clazz.getSimpleName();

        String name = clazz.getName();
        // For an anonymous com.a.Outer$1 implementing Runnable, the full result is
        // "com.a.Outer$1(implements Runnable,)", with the trailing comma kept.
        StringBuilder sb = new StringBuilder(name.substring(name.lastIndexOf("$")));

        sb.append("(");
        // A direct Object subclass gets no extends part.
        if (clazz.getSuperclass() != Object.class) {
            sb.append("extends ");
            sb.append(clazz.getSuperclass().getSimpleName());
            sb.append(" ");
        }
        Class<?>[] instanceClasses = clazz.getInterfaces();
        if (instanceClasses != null && instanceClasses.length > 0) {
            sb.append("implements ");
            for (Class<?> cs : instanceClasses) {
                sb.append(cs.getSimpleName()).append(",");
            }
        }
        sb.append(")");

        return sb.toString();
    }

    public static String getClassInfo(Class clazz) {
        if (clazz == null)
            return "Null Class";

        String name = clazz.getName();
        if (!TextUtils.isEmpty(name) && name.contains("$") && clazz.getEnclosingClass() != null)
            return getInnerClassInfo(clazz);
        else
            return name;
    }

    public static String getInnerClassInfo(Class clazz) {
        return getOuterClassName(clazz.getEnclosingClass()) + getAnonymousClassName(clazz);
    }

    public static String getOuterClassName(Class clazz) {
        String name = clazz.getName();
        // Recursion stops at the top-level class, whose enclosing class is null.
        if (name.contains("$") && clazz.getEnclosingClass() != null)
            return getOuterClassName(clazz.getEnclosingClass()) + getAnonymousClassName(clazz);
        return name;
    }
}
