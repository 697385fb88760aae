// Stand-in for the WindVane plug-in registry: plug-in classes by the name script uses (global, or local to one web view), created on demand.
package android.taobao.windvane.jsbridge;

import android.content.Context;
import android.taobao.windvane.webview.IWVWebView;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WVPluginManager {
    private static final Map<String, Class<? extends WVApiPlugin>> sPlugins = new ConcurrentHashMap<>();

    public static void registerPlugin(String name, Class<? extends WVApiPlugin> clazz) {
        registerPlugin(name, clazz, true);
    }

    public static void registerPlugin(String name, Class<? extends WVApiPlugin> clazz, boolean isNeedCache) {
        if (name != null && clazz != null) {
            sPlugins.put(name, clazz);
        }
    }

    private static final Map<IWVWebView, Map<String, Class<? extends WVApiPlugin>>> sLocalPlugins =
            java.util.Collections.synchronizedMap(new java.util.WeakHashMap<IWVWebView, Map<String, Class<? extends WVApiPlugin>>>());

    /** A plug-in that only this web view's pages can call; it comes before a global one of the same name. */
    public static void registerLocalPlugin(IWVWebView webView, String name, Class<? extends WVApiPlugin> clazz) {
        if (webView == null || name == null || clazz == null) {
            return;
        }
        Map<String, Class<? extends WVApiPlugin>> plugins = sLocalPlugins.get(webView);
        if (plugins == null) {
            plugins = new ConcurrentHashMap<>();
            sLocalPlugins.put(webView, plugins);
        }
        plugins.put(name, clazz);
    }

    public static void unregisterLocalPlugins(IWVWebView webView) {
        if (webView != null) {
            sLocalPlugins.remove(webView);
        }
    }

    public static Class<? extends WVApiPlugin> getPluginClass(String name) {
        return name == null ? null : sPlugins.get(name);
    }

    /** A new, initialized plug-in for the name, or null when none is registered or it cannot be built. */
    public static WVApiPlugin createPlugin(String name, Context context, IWVWebView webView) {
        Map<String, Class<? extends WVApiPlugin>> local = webView == null ? null : sLocalPlugins.get(webView);
        Class<? extends WVApiPlugin> clazz = local != null && name != null && local.containsKey(name) ? local.get(name) : getPluginClass(name);
        if (clazz == null) {
            return null;
        }
        try {
            WVApiPlugin plugin = clazz.newInstance();
            plugin.initialize(context, webView, null, name);
            return plugin;
        } catch (Exception e) {
            return null;
        }
    }
}
