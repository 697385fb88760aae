/*
 * Remembers the last non-null bound object and reports it to the callback on every call.
 */
package com.taobao.taopai.container.plugin.imp;

import com.taobao.taopai.container.edit.IPlugin;

public class BindAreaPlugin implements IPlugin {
    Object bound;

    @Override
    public void excute(Object bound, PluginCallback callback) {
        // A null argument leaves the stored value in place, so that call only reads it.
        if (bound != null) {
            this.bound = bound;
        }
        callback.callback(this.bound);
    }

    @Override
    public String getName() {
        return "plugin_bindArea";
    }
}
