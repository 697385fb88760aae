/*
 * Logging facade whose calls write nothing: the String-tag overloads have empty bodies, and the
 * Class overloads only read the class's simple name when isDebug is true and text is non-null,
 * then discard it. getStackTraceString is the one method that returns a value, delegating to
 * android.util.Log.
 */
package com.taobao.message.zhouyi.databinding.anim;

import android.util.Log;

public class ALog {
    /**
     * Read only by the Class overloads; nothing in this class changes it from true.
     */
    private static boolean isDebug = true;

    public static void d(String tag, String text){
    }
    public static void d(Class<?> clazz, String text){
        if(isDebug && text != null){
            clazz.getSimpleName();
        }
    }
    public static void d(String tag, String text, Throwable throwable){
    }

    public static void e(String tag, String text){
    }
    public static void e(Class<?> clazz, String text){
        if(isDebug && text != null){
            clazz.getSimpleName();
        }
    }
    public static void e(Class<?> clazz, String text, Throwable throwable){
        if(isDebug && text != null){
            clazz.getSimpleName();
        }
    }
    public static void e(String tag, String text, Throwable throwable){
    }

    public static void i(String tag, String text){
    }
    public static void i(Class<?> clazz, String text){
        if(isDebug && text != null){
            clazz.getSimpleName();
        }
    }
    public static void i(String tag, String text, Throwable throwable){
    }

    public static void v(String tag, String text){
    }
    public static void v(Class<?> clazz, String text){
        if(isDebug && text != null){
            clazz.getSimpleName();
        }
    }
    public static void v(String tag, String text, Throwable throwable){
    }
    public static void v(Class<?> clazz, String text, Throwable throwable){
        if(isDebug && text != null){
            clazz.getSimpleName();
        }
    }


    public static void w(String tag, String text){
    }
    public static void w(Class<?> clazz, String text){
        if(isDebug && text != null){
            clazz.getSimpleName();
        }
    }
    public static void w(String tag, String text, Throwable throwable){
    }
    public static void w(String tag, Throwable throwable){
    }
    public static void w(Class<?> clazz, String text, Throwable throwable){
        if(isDebug && text != null){
            clazz.getSimpleName();
        }
    }

    /**
     * Formats the exception and its cause chain into one string, as android.util.Log does.
     */
    public static String getStackTraceString(Exception e) {
        return Log.getStackTraceString(e);
    }
}
