/*
 * Maps the eight component and layer keys to their classes for ExportComponentService lookups; any
 * other key yields null.
 */
package com.taobao.message.container.ui.adapter.precompile;

import com.taobao.message.container.common.component.IComponentized;
import com.taobao.message.container.dynamic.component.ExportComponentService;
import com.taobao.message.container.ui.component.background.BackgroundComponent;
import com.taobao.message.container.ui.component.dynamic.DynamicComponent;
import com.taobao.message.container.ui.component.header.HeaderComponent;
import com.taobao.message.container.ui.component.triver.TriverComponent;
import com.taobao.message.container.ui.component.weex.WeexComponent;
import com.taobao.message.container.ui.layer.CommonLayer;
import com.taobao.message.container.ui.layer.FixedLayer;
import com.taobao.message.container.ui.layer.WeexLayer;

public class MDCUIAdapterExportCService extends ExportComponentService {
    @Override
    public Class<? extends IComponentized> getClassByName(String name) {
        // A switch on a String compares keys by equals, so they are case-sensitive, and a null
        // name throws NullPointerException here instead of reaching the null return.
        switch (name){
            case "component.key.base.triver":
                return TriverComponent.class;
            case "component.key.base.dynamic":
                return DynamicComponent.class;
            case "component.key.base.weex":
                return WeexComponent.class;
            case "component.key.base.bg":
                return BackgroundComponent.class;
            case "component.key.base.naviBar":
                return HeaderComponent.class;
            case "layer.key.base.fix":
                return FixedLayer.class;
            case "layer.key.base.weex":
                return WeexLayer.class;
            case "layer.key.base.common":
                return CommonLayer.class;
        }
        // Reached for any key not listed in the switch, so callers must treat null as not found.
        return null;
    }
}
