// Stand-in for the WindVane embedded-view registry: view classes by the type name pages use, created and initialised on demand.
package android.taobao.windvane.embed;

import android.taobao.windvane.webview.IWVWebView;

import com.uc.webview.export.extension.EmbedViewConfig;

import java.util.HashMap;
import java.util.Map;

public class WVEVManager {
    private static final Map<String, Class<? extends BaseEmbedView>> VIEWS = new HashMap<>();

    public static void registerEmbedView(String type, Class<? extends BaseEmbedView> clazz, boolean replace) {
        synchronized (VIEWS) {
            if (replace || !VIEWS.containsKey(type)) {
                VIEWS.put(type, clazz);
            }
        }
    }

    /** What the web engine does when a page holds an embedded view of this type: null for an unknown type. */
    public static BaseEmbedView createEmbedView(String type, String id, IWVWebView webView, EmbedViewConfig config) {
        Class<? extends BaseEmbedView> clazz;
        synchronized (VIEWS) {
            clazz = VIEWS.get(type);
        }
        if (clazz == null) {
            return null;
        }
        try {
            BaseEmbedView view = clazz.newInstance();
            return view.init(id, type, webView, config) ? view : null;
        } catch (Exception e) {
            return null;
        }
    }
}
