/*
 * Keeps one shared registry of component extension classes, looked up by name and, for extensions
 * marked default, by the component class they bind to. addExtension records both mappings.
 * getExtension and getDefaultExtensions hand back new instances made through each class's
 * no-argument constructor, so callers never share an extension object.
 */
package com.taobao.message.container.common.component.support;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.taobao.message.container.common.component.IComponentExtension;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.MessageLog;

import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Description : ComponentExtension manager
 */
public class ComponentExtensionManager {

    private static final String TAG = "ComponentExtensionManager";
    /**
     * Maps a name to a class; a later extension with the same name replaces the earlier one.
     */
    private Map<String,Class<? extends IComponentExtension>> mExtensions = new ConcurrentHashMap<>();
    private Map<String,String> mIdMapping = new HashMap<>();
    /**
     * Maps a bound component's class name to every default extension class registered for it, in
     * registration order and with duplicates kept.
     */
    private Map<String,List<Class<? extends IComponentExtension>>> mDefaultsMapping = new HashMap<>();

    private static class SingletonHolder {
        /**
         * Created on the first instance() call, and the JVM's class initialisation makes that
         * creation happen only once.
         */
        private static ComponentExtensionManager instance = new ComponentExtensionManager();
    }

    public static ComponentExtensionManager instance(){
        return SingletonHolder.instance;
    }

    public void addExtension(IComponentExtension extension){
        if(extension != null){
            mExtensions.put(extension.getName(),extension.getClass());
            if(extension.isDefault()) {
                try {
                    // Without an explicit binding class, the name comes from the first type
                    // argument of the extension's generic superclass. Class.toString gives "class
                    // " plus the name, so substring(6) leaves the bare name: "class com.a.Foo"
                    // becomes "com.a.Foo".
                    String name =
                            extension.getBindingComponentClass() == null ? ((ParameterizedType) extension.getClass().getGenericSuperclass())
                                    .getActualTypeArguments()[0].toString().substring(6) : extension.getBindingComponentClass().getName();
                    if (!TextUtils.isEmpty(name)){
                        List<Class<? extends IComponentExtension>> list = mDefaultsMapping.get(name);
                        if(CollectionUtil.isEmpty(list)){
                            list = new ArrayList<>();
                            list.add(extension.getClass());
                            mDefaultsMapping.put(name,list);
                        } else {
                            list.add(extension.getClass());
                        }
                    }
                } catch (Exception e) { }
            }
        }
    }

    @NonNull
    public List<IComponentExtension> getDefaultExtensions(String name){
        List<IComponentExtension> list = new ArrayList<>();
        List<Class<? extends IComponentExtension>> clazzs = mDefaultsMapping.get(name);
        if(!CollectionUtil.isEmpty(clazzs)){
            for(Class<? extends IComponentExtension> ext : clazzs){
                try {
                    // Classes that can't be instantiated are skipped, so the list may be shorter
                    // than the registered one, or empty.
                    Object o = ext.newInstance();
                    list.add((IComponentExtension)o);
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        return list;
    }

    @Nullable
    public IComponentExtension getExtension(String name){
        // Returns null for an empty name, an unknown name, or a class that can't be instantiated.
        if(!TextUtils.isEmpty(name)){
            Class<? extends IComponentExtension> extension = mExtensions.get(name);
            if(extension != null){
                try {
                    Object object = extension.newInstance();
                    return (IComponentExtension)object;
                } catch (InstantiationException e) {
                    MessageLog.e(TAG,e.toString());
                } catch (IllegalAccessException e) {
                    MessageLog.e(TAG,e.toString());
                }
            }
        }
        return null;
    }

    public void removeExtension(IComponentExtension extension){
        // Removes only the by-name entry; default mappings made by addExtension stay in place.
        if(extension != null)
            mExtensions.remove(extension.getName());
    }
}
