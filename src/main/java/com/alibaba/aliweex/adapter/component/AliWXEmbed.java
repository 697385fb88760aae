/*
 * Adds a reload step to the embed component: unless remote config opts out, the nested page
 * instance is destroyed before the base reload runs.
 */
package com.alibaba.aliweex.adapter.component;

import android.text.TextUtils;

import com.alibaba.aliweex.AliWeex;
import com.alibaba.aliweex.IConfigAdapter;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.component.WXEmbed;

public class AliWXEmbed extends WXEmbed {
    protected AliWXEmbed() {
        super(null, null, null);
    }

    @Override
    public void reload() {
        // Cleanup is on by default; only the exact string "false" under embed_reload_destroy turns
        // it off, so a missing adapter, "true" or "FALSE" all keep it.
        boolean clean = true;
        IConfigAdapter configAdapter = AliWeex.getInstance().getConfigAdapter();
        if(configAdapter != null) {
            String config = configAdapter.getConfig("android_weex_ext_config", "embed_reload_destroy", Boolean.TRUE.toString());
            if(TextUtils.equals(config, Boolean.FALSE.toString())) {
                clean = false;
            }
        }
        // The field is read once into a local, then nulled after destroy so super.reload runs with
        // no nested instance left.
        WXSDKInstance nestedInstance = mNestedInstance;
        if(clean && nestedInstance != null){
            nestedInstance.destroy();
            mNestedInstance = null;
        }
        super.reload();
    }
}
