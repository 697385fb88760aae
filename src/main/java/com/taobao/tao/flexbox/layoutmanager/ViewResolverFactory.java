/*
 * Creates node resolvers by looking up the node's type name in a fixed table and invoking that
 * class's one-argument Context constructor by reflection. Each class's constructor is found once
 * and cached under a lock, so repeated nodes of one type skip the reflective lookup. Failures are
 * logged and come back as null, so callers must handle a missing resolver.
 */
package com.taobao.tao.flexbox.layoutmanager;

import android.content.Context;

import com.taobao.tao.flexbox.layoutmanager.log.TNodeLog;
import com.taobao.tao.flexbox.layoutmanager.resolver.BaseViewResolver;
import com.taobao.tao.flexbox.layoutmanager.resolver.CellResolver;
import com.taobao.tao.flexbox.layoutmanager.resolver.CellsResolver;
import com.taobao.tao.flexbox.layoutmanager.resolver.FlatViewGroupResolver;
import com.taobao.tao.flexbox.layoutmanager.resolver.HeaderResolver;
import com.taobao.tao.flexbox.layoutmanager.resolver.ListViewResolver;
import com.taobao.tao.flexbox.layoutmanager.resolver.LoadingResolver;
import com.taobao.tao.flexbox.layoutmanager.resolver.PopLayerResolver;
import com.taobao.tao.flexbox.layoutmanager.resolver.RecycleViewResolver;
import com.taobao.tao.flexbox.layoutmanager.resolver.RefreshResolver;
import com.taobao.tao.flexbox.layoutmanager.resolver.ScrollViewResolver;
import com.taobao.tao.flexbox.layoutmanager.resolver.SectionResolver;
import com.taobao.tao.flexbox.layoutmanager.resolver.SliderResolver;
import com.taobao.tao.flexbox.layoutmanager.resolver.TBNavResolver;
import com.taobao.tao.flexbox.layoutmanager.resolver.TabbarHostResolver;
import com.taobao.tao.flexbox.layoutmanager.resolver.TabbarResolver;
import com.taobao.tao.flexbox.layoutmanager.resolver.TemplateResolver;
import com.taobao.tao.flexbox.layoutmanager.resolver.TextViewResolver;
import com.taobao.tao.flexbox.layoutmanager.resolver.ViewPagerResolver;
import com.taobao.tao.flexbox.layoutmanager.resolver.WebViewResolver;
import com.taobao.tao.flexbox.layoutmanager.resolver.WeexResolver;

import java.lang.reflect.Constructor;
import java.util.HashMap;

/**
 * Makes the resolver of a layout node from its "type"; every resolver class is built through its
 * (Context) constructor, which is kept per class. An unknown type gives null.
 */
public class ViewResolverFactory {
    /**
     * Filled once in the static block and only read afterwards; keys are case-sensitive, so "Text"
     * finds nothing.
     */
    private static final HashMap<String, Class<? extends BaseViewResolver>> types = new HashMap<>();
    /**
     * Shared across threads and guarded by synchronizing on the map itself.
     */
    private static final HashMap<Class, Constructor> constructors = new HashMap<>();

    static {
        // Each type name maps to exactly one class; a second put with the same key would replace
        // the earlier entry.
        types.put("view", FlatViewGroupResolver.class);
        types.put("text", TextViewResolver.class);
        types.put("scroller", ScrollViewResolver.class);
        types.put("list", RecycleViewResolver.class);
        types.put("listview", ListViewResolver.class);
        types.put("cell", CellResolver.class);
        types.put("cells", CellsResolver.class);
        types.put("section", SectionResolver.class);
        types.put("header", HeaderResolver.class);
        types.put("refresh", RefreshResolver.class);
        types.put("loading", LoadingResolver.class);
        types.put("poplayer", PopLayerResolver.class);
        types.put("template", TemplateResolver.class);
        types.put("tbnav", TBNavResolver.class);
        types.put("slider", SliderResolver.class);
        types.put("viewpager", ViewPagerResolver.class);
        types.put("tabbarhost", TabbarHostResolver.class);
        types.put("tabbar", TabbarResolver.class);
        types.put("weex", WeexResolver.class);
        types.put("webview", WebViewResolver.class);
    }

    /**
     * A null type is looked up like any other key; it finds nothing and ends in the unknown-type
     * log.
     */
    public static BaseViewResolver createViewResolver(Context context, String type) {
        Class<? extends BaseViewResolver> clazz = types.get(type);
        if (clazz == null) {
            TNodeLog.error("ViewResolverFactory", "unknown node type " + type);
            return null;
        }
        try {
            // Reached with a null constructor when the class has no public (Context) constructor.
            // newInstance then throws a NullPointerException, which is caught below in the same
            // way as an exception thrown inside the constructor, and null is returned.
            return (BaseViewResolver) getConstructor(clazz).newInstance(context);
        } catch (Exception e) {
            TNodeLog.error("ViewResolverFactory", "createViewResolver " + type + ": " + e.getMessage());
            return null;
        }
    }

    /**
     * Uses getConstructor, so only a public constructor taking exactly a Context qualifies. A
     * class lacking one is not cached, so each call repeats the lookup and returns null again.
     */
    public static Constructor getConstructor(Class clazz) {
        synchronized (constructors) {
            Constructor constructor = constructors.get(clazz);
            if (constructor == null) {
                try {
                    constructor = clazz.getConstructor(Context.class);
                } catch (NoSuchMethodException e) {
                    return null;
                }
                constructors.put(clazz, constructor);
            }
            return constructor;
        }
    }
}
