/*
 * Looks up native component renders by name, giving null for an empty name or a name that is not
 * in its map.
 */
package com.taobao.android.dxcontainer.render;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class DXContainerNativeComponentRenderManager {

    private Map<String, IDXContainerComponentRender> components = new HashMap<>();
    
    public IDXContainerComponentRender getComponentRender(String name){
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        return components.get(name);
    }
}
