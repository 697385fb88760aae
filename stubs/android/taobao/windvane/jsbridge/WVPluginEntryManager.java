// Stand-in for the WindVane per-web-view plug-in holder: one plug-in instance per name, told of the page's lifecycle.
package android.taobao.windvane.jsbridge;

import android.content.Context;
import android.content.Intent;
import android.taobao.windvane.webview.IWVWebView;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WVPluginEntryManager {
    private final Map<String, WVApiPlugin> mEntries = new ConcurrentHashMap<>();
    private final Context mContext;
    private final IWVWebView mWebView;

    public WVPluginEntryManager(Context context, IWVWebView webView) {
        mContext = context;
        mWebView = webView;
    }

    public void addEntry(String name, WVApiPlugin plugin) {
        mEntries.put(name, plugin);
    }

    public WVApiPlugin getEntry(String name) {
        if (name == null) {
            return null;
        }
        WVApiPlugin plugin = mEntries.get(name);
        if (plugin == null) {
            plugin = WVPluginManager.createPlugin(name, mContext, mWebView);
            if (plugin != null) {
                mEntries.put(name, plugin);
            }
        }
        return plugin;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (WVApiPlugin plugin : mEntries.values()) {
            plugin.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onPause() {
        for (WVApiPlugin plugin : mEntries.values()) {
            plugin.onPause();
        }
    }

    public void onResume() {
        for (WVApiPlugin plugin : mEntries.values()) {
            plugin.onResume();
        }
    }

    public void onDestroy() {
        for (WVApiPlugin plugin : mEntries.values()) {
            plugin.onDestroy();
        }
        mEntries.clear();
    }
}
