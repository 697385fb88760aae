/*
 * Runs a one-time native setup and records whether it succeeded. Unless GlobalSettings disables
 * it, the setup receives this class, its class loader, Activity.class and the SDK level. Later
 * initialize calls return the recorded result. getClass and getMethod are reflection helpers.
 * getMethod searches the given class and then each superclass for a public or declared method, and
 * makes the one it finds accessible.
 */
package org.chromium.base.utils;

import android.app.Activity;
import android.os.Build;

import java.lang.reflect.Method;

import org.chromium.base.Log;
import org.chromium.base.global_settings.GlobalSettings;

public class HiddenApiReflectUtil {
    private static final String TAG = "HiddenApiReflectUtil";

    private static boolean sInitSuccessed = false;
    private static boolean sHasInited = false;

    private static boolean disable() {
        if (GlobalSettings.getInstance().getDisableHiddenApiReflect()) {
            return true;
        }
        return false;
    }

    /**
     * Null and empty names are rejected with ClassNotFoundException, so every lookup failure
     * reaches the caller as that same checked exception.
     */
    public static Class<?> getClass(String class_name) throws ClassNotFoundException {
        if (class_name == null || class_name.length() <= 0)
            throw new ClassNotFoundException("invalid class name " + class_name);
        return Class.forName(class_name);
    }

    public static Method getMethod(Class<?> cls, String name, Class<?>... parameter_types) throws Exception {
        if (cls == null)
            throw new IllegalArgumentException("class is null pointer");
        if (name == null || name.length() == 0)
            throw new IllegalArgumentException("invalid method name");

        Method method = null;
        Exception exception = null;
        Class <?> _cls = cls;
        // getMethod finds public methods, including inherited ones, while getDeclaredMethod finds
        // a method of any visibility declared on this class only. When both miss, the search moves
        // to the superclass until none is left, keeping the last NoSuchMethodException to rethrow.
        while (method == null) {
            if (_cls == null)
                break;
            try {
                method = _cls.getMethod(name, parameter_types);
            } catch (NoSuchMethodException e1) {
                try {
                    method = _cls.getDeclaredMethod(name, parameter_types);
                } catch (NoSuchMethodException e2) {
                    exception = e2;
                    _cls = _cls.getSuperclass();
                }
            }
        }

        if (method != null) {
            try {
                // If setAccessible throws, that exception is rethrown instead of returning the
                // method.
                method.setAccessible(true);
                return method;
            } catch (Exception e) {
                exception = e;
            }
        }
        if (exception != null) {
            throw exception;
        } else {
            throw new NoSuchMethodException("can't find method " + name + " in class " + cls);
        }
    }

    public static boolean initialize() {
        // Once sHasInited is set, the stored result is returned without checking the disable
        // switch again.
        if (sHasInited)
            return sInitSuccessed;
        if (disable()) {
            sInitSuccessed = false;
            Log.rInfo(TAG, "hidden api reflect is disabled");
        } else {
            sInitSuccessed = nativeResetClassLoader(HiddenApiReflectUtil.class,
                    HiddenApiReflectUtil.class.getClassLoader(), Activity.class, Build.VERSION.SDK_INT);
        }
        sHasInited = true;
        return sInitSuccessed;
    }

    public static native boolean nativeResetClassLoader(Class<?> utils_cls,
                                                 ClassLoader utils_class_loader,
                                                 Class<?> activity_cls, int api_level);
}
