/*
 * Labels an object for logs as its simple class name, then @, then its identity hash in hex,
 * unaffected by any hashCode override.
 */
package com.daldafen.lite.module.biz.homepage.util;

/**
 * 日志里标识对象：简单类名@哈希
 */
public final class LogUtils {
    public static String describe(Object object) {
        if (object == null) {
            return "null";
        }
        return object.getClass().getSimpleName() + "@" + Integer.toHexString(System.identityHashCode(object));
    }
}
