/*
 * Default capture customizer whose hooks are all empty and which builds a single kind of module: a
 * HubModule for the name customizer_hub, built with this customizer's params, recorder model and
 * editor session.
 */
package com.taobao.taopai.custom.imp.defaultCustom.customizer.record;

import com.taobao.taopai.container.edit.IPlugin;
import com.taobao.taopai.container.record.module.IMediaCaptureModule;
import com.taobao.taopai.custom.api.record.MediaCaptureCustomizer;
import com.taobao.taopai.custom.imp.defaultCustom.customizer.record.module.hub.HubModule;

import java.util.List;

public class DefaultMediaCapCustomizer extends MediaCaptureCustomizer {
    @Override
    protected void onReset() {

    }

    @Override
    public List<IPlugin> getPlugins() {
        return null;
    }

    @Override
    protected void initialize() {

    }

    @Override
    protected void onModuleBound(IMediaCaptureModule module) {
        super.onModuleBound(module);
    }

    @Override
    public IMediaCaptureModule createModule(String name) {
        // The base getModule rejects null and empty names before they reach this switch; any other
        // unknown name returns null, and the base does not cache that.
        switch (name){
            case "customizer_hub":
                return new HubModule(name,params,recorderModel,editorSession);
        }
        return null;
    }
}
