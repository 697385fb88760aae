/*
 * onCreate builds the binder by reflection and registers it in Services under interface T.
 * onDestroy removes that entry, and onBind hands the same binder to every client. createBinder
 * walks up from the concrete class to the first class whose generic superclass is AidlService, and
 * reads T and B from its type arguments.
 */
package com.taobao.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

import java.lang.reflect.Constructor;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * A service that serves one AIDL interface T through its binder class B (declared as the second
 * type argument; an inner class of the service is made with the service as its outer instance).
 * While it runs, Services.a(context, T.class) hands out the same binder in this process.
 */
public abstract class AidlService<T extends IInterface, B extends Binder> extends Service {
    private B binder;
    private Class<?> interfaceClass;

    @Override
    public void onCreate() {
        super.onCreate();
        binder = createBinder();
        // A first type argument that is not a plain class leaves interfaceClass null. The binder
        // is then still returned by onBind but is not registered.
        if (interfaceClass != null && binder != null) {
            Services.register(interfaceClass, binder);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        if (interfaceClass != null) {
            // unregister removes the entry only if it still maps to this binder, so a newer
            // registration for the same interface stays in place.
            Services.unregister(interfaceClass, binder);
        }
        super.onDestroy();
    }

    @SuppressWarnings("unchecked")
    private B createBinder() {
        for (Class<?> c = getClass(); c != null && c != AidlService.class; c = c.getSuperclass()) {
            Type t = c.getGenericSuperclass();
            if (t instanceof ParameterizedType && ((ParameterizedType) t).getRawType() == AidlService.class) {
                Type[] args = ((ParameterizedType) t).getActualTypeArguments();
                interfaceClass = args[0] instanceof Class ? (Class<?>) args[0] : null;
                // B must be a concrete class at this point; a type variable or parameterized type
                // here makes the cast throw ClassCastException.
                Class<?> binderClass = (Class<?>) args[1];
                try {
                    // The constructor of a non-static inner class takes its outer instance as a
                    // hidden first parameter. Passing this works only when the service is an
                    // instance of the enclosing class.
                    if (binderClass.getEnclosingClass() != null
                            && !java.lang.reflect.Modifier.isStatic(binderClass.getModifiers())) {
                        Constructor<?> ctor = binderClass.getDeclaredConstructor(binderClass.getEnclosingClass());
                        ctor.setAccessible(true);
                        return (B) ctor.newInstance(this);
                    }
                    Constructor<?> ctor = binderClass.getDeclaredConstructor();
                    ctor.setAccessible(true);
                    return (B) ctor.newInstance();
                } catch (ReflectiveOperationException e) {
                    // A missing constructor, or one that throws, becomes an IllegalStateException
                    // that propagates out of onCreate.
                    throw new IllegalStateException("cannot create binder " + binderClass, e);
                }
            }
        }
        // Without a parameterized AidlService in the chain, as with a raw subclass, binder stays
        // null and onBind returns null.
        return null;
    }
}
