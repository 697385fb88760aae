/*
 * Keeps renders by name and owns one native component render manager. Callers register a render
 * under a name and later fetch it by that name.
 */
package com.taobao.android.dxcontainer.render;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class DXContainerRenderManager {
    
    private Map<String, IDXContainerRender> renders = new HashMap<>();
    private DXContainerNativeComponentRenderManager nativeComponentRenderManager = new DXContainerNativeComponentRenderManager();
    
    public DXContainerNativeComponentRenderManager getNativeComponentRenderManager() {
        return nativeComponentRenderManager;
    }

    public void registerRender(String name, IDXContainerRender render){
        // A null render or an empty name is ignored; a second registration under the same name
        // replaces the first.
        if (render == null || TextUtils.isEmpty(name)) {
            return;
        }
        renders.put(name, render);
    }
    
    public IDXContainerRender getRender(String name){
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        return renders.get(name);
    }
    
}
