/*
 * Caches custom modules by name. getModule returns a cached instance when one exists; otherwise it
 * asks the subclass's createModule for one and keeps it only when it is non-null.
 */
package com.taobao.taopai.custom.api.edit;

import android.text.TextUtils;

import com.taobao.taopai.container.module.CustomModule;
import com.taobao.taopai.custom.api.TaopaiCustomizer;

import java.util.HashMap;

public abstract class EditorVideoHubCustomizer extends TaopaiCustomizer {
    /**
     * 工厂维护的模块映射
     */
    protected final HashMap<String, CustomModule> modules = new HashMap<>();

    /**
     * 根据模块名字获取实例
     *
     * @param name 模块名字
     * @return 模块实例
     */
    public final CustomModule getModule(final String name) {
        // Null and empty names return null before any lookup, so createModule never sees them.
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        CustomModule module;
        // Keyed on containsKey, so a name whose createModule returned null is never stored, and
        // createModule runs again on every later request for that name.
        if (!modules.containsKey(name)) {
            module = createModule(name);
            if (module != null) {
                modules.put(name, module);
            }
        } else {
            module = modules.get(name);
        }
        return module;
    }

    public abstract CustomModule createModule(final String name);

}
