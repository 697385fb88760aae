/*
 * Holds one process-wide set of plugins: log and trace plugins used on the Java side, and named
 * plugins handed to native code. getInstance creates the single manager lazily under the class
 * lock. getLogPlugin and getTracePlugin return the registered plugin, or a built-in fallback while
 * none is registered. registerDefaultNativePlugins passes four named plugin objects to the native
 * registration call. Every read and write of the two registered-plugin fields is synchronized on
 * the manager, so a registration made on one thread is seen by getters on another.
 */
package com.alibaba.mobile.canvas.plugin;

import java.util.Map;

/**
 *  画布插件管理器
 *
 */
public class CanvasPluginManager {
    /**
     * Created on first getInstance call; the private constructor keeps this the only instance.
     */
    private static CanvasPluginManager instance;
    private CanvasLogPlugin logPlugin;
    private CanvasTracePlugin tracePlugin;


    // 缺省的插件实现
    private CanvasLogPlugin defaultLogPlugin = new CanvasLogPlugin() {
        @Override
        public void d(String tag, String message) {

        }

        @Override
        public void e(String tag, String message) {

        }

        @Override
        public void e(String tag, Throwable error) {
            error.getMessage();
        }

        @Override
        public void i(String tag, String message) {

        }

        @Override
        public void v(String tag, String message) {

        }

        @Override
        public void w(String tag, String message) {

        }

        @Override
        public void w(String tag, Throwable error) {

        }
    };
    
    /**
     * Fallback returned by getTracePlugin while no trace plugin is registered; it builds a dump
     * text from the properties and keeps nothing.
     */
    private CanvasTracePlugin defaultTracePlugin = new CanvasTracePlugin() {
        @Override
        public void trace(Map<String, Object> properties) {
            StringBuilder textBuilder = new StringBuilder();
            textBuilder.append("<<<<<< dump tracer, please register a TracePlugin >>>>>>\n");
            textBuilder.append(properties);
        }
    };

    private CanvasPluginManager() {
    }

    /**
     * 获取单例
     *
     * @return
     */
    public static synchronized CanvasPluginManager getInstance() {
        if (instance == null) {
            instance = new CanvasPluginManager();
        }
        return instance;
    }

    /**
     * 获取Log插件
     *
     * @return
     */
    public synchronized CanvasLogPlugin getLogPlugin() {
        // A null field falls back to defaultLogPlugin, so callers never get null and may call
        // methods on the result directly; registering null restores the fallback.
        return this.logPlugin != null ? this.logPlugin : defaultLogPlugin;
    }

    /**
     * 获取Trace插件
     *
     * @return
     */
    public synchronized CanvasTracePlugin getTracePlugin() {
        return this.tracePlugin != null ? this.tracePlugin : defaultTracePlugin;
    }

    /**
     * 注册默认的Native插件（在C++层实现的插件）
     */
    public synchronized void registerDefaultNativePlugins() {
        // The string is the key the native side receives for each plugin object.
        registerNativePlugin("Log", new DefaultNativeLogPlugin());
        registerNativePlugin("Trace", new DefaultNativeTracePlugin());
        registerNativePlugin("RuntimeVsync", new DefaultRuntimeVsyncPlugin());
        registerNativePlugin("Util", new DefaultUtilPlugin());
    }

    /**
     * 注册日志插件
     *
     * @param plugin 日志插件
     */
    public synchronized void registerLogPlugin(CanvasLogPlugin plugin) {
        this.logPlugin = plugin;
    }
    /**
     * 注册Native插件
     *
     * @param name
     * @param plugin
     */
    public void registerNativePlugin(String name, BasePlugin plugin) {
        // Takes no lock, since no Java field is touched; name and plugin go straight to the native
        // registry.
        nRegisterPlugin(name, plugin);
    }

    /**
     * 注册Trace插件
     *
     * @param plugin
     */
    public synchronized void registerTracePlugin(CanvasTracePlugin plugin) {
        this.tracePlugin = plugin;
    }

    private static native void nRegisterPlugin(String name, BasePlugin plugin);
}
