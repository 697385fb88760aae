/*
 * Resolves a layout name to its layout definition by checking a local map and then the global
 * registry.
 */
package com.taobao.android.dxcontainer.layout;

import android.text.TextUtils;

import com.taobao.android.dxcontainer.DXContainerGlobalCenter;

import java.util.HashMap;
import java.util.Map;

public class DXContainerLayoutManager {

    private Map<String, IDXContainerLayout> layoutMap = new HashMap<>();

    public IDXContainerLayout findLayout(String name) {
        // A null or empty name falls back to "linear".
        if (TextUtils.isEmpty(name)) {
            name = "linear";
        }
        IDXContainerLayout layout = layoutMap.get(name);
        // Only names with no local entry are looked up in the global center.
        if (layout == null) {
            layout = DXContainerGlobalCenter.getLayout(name);

        }
        return layout;
    }


}
