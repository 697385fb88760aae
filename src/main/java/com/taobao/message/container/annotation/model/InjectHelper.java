/*
 * Attaches a companion binder to an object. Each method loads the class named after the object's
 * class plus "$$Binder" through that object's class loader, creates it as a TargetBinder and calls
 * one of its bind overloads. Load and creation failures come back as Observable.error, except in
 * injectService, which ignores them.
 */
package com.taobao.message.container.annotation.model;

import io.reactivex.Observable;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class InjectHelper {

    /**
     * Binds twice, each time on a fresh binder instance. The first bind uses the identifier read
     * from oc and the second uses oc itself. Only the second call's Observable is returned.
     */
    public static Observable<InjectResult> inject(Object object, Object oc){
        Observable<InjectResult> observable = null;
        try {
            Class<?> clazz =  object.getClass().getClassLoader().loadClass(object.getClass().getName() + "$$Binder");
            // getIdentifier is found reflectively by class name, so oc must be an instance of that
            // class. Otherwise Method.invoke throws IllegalArgumentException, and nothing here
            // catches it.
            Class<?> openContextClazz = Class.forName("com.taobao.message.container.common.custom.protocol.OpenContext");
            Method getIdentifierMethod = openContextClazz.getMethod("getIdentifier");
            Object identifierObj = getIdentifierMethod.invoke(oc);
            ((TargetBinder)clazz.newInstance()).bind(object, (String)identifierObj);
            observable = ((TargetBinder)clazz.newInstance()).bind(object, oc);
        } catch (ClassNotFoundException e) {
            return Observable.error(e);
        } catch (InstantiationException e) {
            return Observable.error(e);
        } catch (IllegalAccessException e) {
            return Observable.error(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            return Observable.error(e);
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            return Observable.error(e);
        }
        return observable;
    }

    public static Observable<InjectResult> injectComponent(Object object, Object oc){
        Observable<InjectResult> observable = null;
        try {
            Class<?> clazz =  object.getClass().getClassLoader().loadClass(object.getClass().getName() + "$$Binder");
            observable = ((TargetBinder)clazz.newInstance()).bind(object, oc);
        } catch (ClassNotFoundException e) {
            return Observable.error(e);
        } catch (InstantiationException e) {
            return Observable.error(e);
        } catch (IllegalAccessException e) {
            return Observable.error(e);
        }
        return observable;
    }

    /**
     * Performs only the identifier bind and returns nothing, so a missing or uncreatable binder
     * leaves the object unbound with no signal.
     */
    public static void injectService(Object object, String identifier){

        try {
            Class<?> clazz =  object.getClass().getClassLoader().loadClass(object.getClass().getName() + "$$Binder");
            ((TargetBinder)clazz.newInstance()).bind(object, identifier);
        } catch (ClassNotFoundException e) {
        } catch (InstantiationException e) {
        } catch (IllegalAccessException e) {
        }
    }
}
