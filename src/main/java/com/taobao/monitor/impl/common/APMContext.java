/*
 * Holds a process-wide registry of event dispatchers keyed by name. The three dispatchers are
 * created once, when the class loads, and are looked up through getDispatcher. The instance holds
 * no state of its own.
 */
package com.taobao.monitor.impl.common;

import com.taobao.monitor.impl.trace.ApplicationBackgroundChangedDispatcher;
import com.taobao.monitor.impl.trace.ApplicationGCDispatcher;
import com.taobao.monitor.impl.trace.FragmentLifecycleDispatcher;
import com.taobao.monitor.impl.trace.IDispatcher;

import java.util.HashMap;
import java.util.Map;

/**
 * 监控的上下文：按名字持有各个事件分发器
 */
public class APMContext {

    public static final String APPLICATION_GC_DISPATCHER = "APPLICATION_GC_DISPATCHER";
    public static final String APPLICATION_BACKGROUND_CHANGED_DISPATCHER = "APPLICATION_BACKGROUND_CHANGED_DISPATCHER";
    public static final String FRAGMENT_LIFECYCLE_DISPATCHER = "FRAGMENT_LIFECYCLE_DISPATCHER";

    private static final APMContext instance = new APMContext();

    /**
     * Filled only in the static block below and only read after that.
     */
    private static final Map<String, IDispatcher> dispatchers = new HashMap<>();

    static {
        dispatchers.put(APPLICATION_GC_DISPATCHER, new ApplicationGCDispatcher());
        dispatchers.put(APPLICATION_BACKGROUND_CHANGED_DISPATCHER, new ApplicationBackgroundChangedDispatcher());
        dispatchers.put(FRAGMENT_LIFECYCLE_DISPATCHER, new FragmentLifecycleDispatcher());
    }

    public static APMContext getInstance() {
        return instance;
    }

    /**
     * Returns null for an unknown name, and always returns the IDispatcher interface type.
     */
    public static IDispatcher getDispatcher(String name) {
        return dispatchers.get(name);
    }
}
