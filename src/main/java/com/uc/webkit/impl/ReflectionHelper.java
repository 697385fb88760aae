/*
 * Finds a Method on an object's class, either by name alone or by name and parameter types, and
 * makes it accessible. isOverridden reuses the same lookup to report whether the method found on a
 * provider's class is declared somewhere other than defClass.
 */
package com.uc.webkit.impl;

import java.lang.reflect.Method;

public final class ReflectionHelper {

    // Without parameter types the first public, then declared, method with that name is taken.
    private static Method lookupMethod(Class<?> clazz, String name, Class<?>... params) {
        if (clazz == null) {
            return null;
        }
        Method m = null;
        if (params == null) {
            for (Method method : clazz.getMethods()) {
                if (method.getName().equals(name)) {
                    m = method;
                    break;
                }
            }

            if (m == null) {
                for (Method method : clazz.getDeclaredMethods()) {
                    if (method.getName().equals(name)) {
                        m = method;
                        break;
                    }
                }

            }
        } else {
            try {
                m = clazz.getMethod(name, params);
            } catch (Throwable e) {
                try {
                    m = clazz.getDeclaredMethod(name, params);
                } catch (Throwable ex) {
                    // When both lookups fail, the exception goes to this helper call and the
                    // method stays null.
                    com.uc.core.rename.devtools.build.android.desugar.runtime.a.b(ex);
                }
            }

        }
        if (m != null) {
            // setAccessible lets callers invoke non-public methods returned by the declared-method
            // lookups.
            m.setAccessible(true);
        }
        return m;
    }

    public static Method findMethod(Object obj, String name) {
        // Passing null as the parameter array selects the name-only search.
        return lookupMethod(obj.getClass(), name, null);
    }

    public static Method findMethodWithTypes(Object obj, String name, Class<?>... params) {
        return lookupMethod(obj.getClass(), name, params);
    }

    public static boolean isOverridden(Class<?> defClass, Object provider, String name, Class<?>... params) {
        if (provider == null) {
            return false;
        }
        Method m = lookupMethod(provider.getClass(), name, params);
        if (m == null) {
            return false;
        }
        // A provider that inherits the method unchanged finds it declared on defClass, so it
        // counts as not overriding it; a missing method or null provider also gives false.
        if (m.getDeclaringClass().equals(defClass)) {
            return false;
        }
        return true;

    }

}
