/*
 * Singleton that stores image contexts under an MD5 of name, version and key joined into one
 * string. createContext builds a TxpImageContext with the given callback and stores it, replacing
 * any earlier context with the same hash. getContext recomputes the same hash and returns the
 * stored context, or null if none was created.
 */
package com.daldafen.lite.component.dx.biz;

import com.daldafen.lite.core.base.library.ICoreBaseService;
import com.daldafen.lite.module.core.boot.ServiceManager;

import java.util.HashMap;
import java.util.Map;

public class TxpImageCountManager {
    private Map<String, TxpImageContext> contexts = new HashMap<>();
    private static final TxpImageCountManager instance = new TxpImageCountManager();

    public static TxpImageCountManager getInstance() {
        return instance;
    }

    private TxpImageCountManager() {
    }

    public void createContext(String name, long version, String key, TxpImageLoadCallback callback) {
        // Parts are joined without a separator, so name "ab", version 1, key "c" and name "a",
        // version 1, key "bc" hash different strings, but any triples joining to identical text
        // share one context.
        String md5 = ServiceManager.getService(ICoreBaseService.class).getMD5String(name + version + key);
        TxpImageContext context = new TxpImageContext();
        context.release(md5);
        context.setCallback(callback);
        this.contexts.put(md5, context);
    }

    public TxpImageContext getContext(String name, long version, String key) {
        String md5 = ServiceManager.getService(ICoreBaseService.class).getMD5String(name + version + key);
        TxpImageContext context = this.contexts.get(md5);
        return context;
    }
}
