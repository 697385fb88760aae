package com.taobao.message.ui.biz.map;

import com.taobao.message.kit.core.DelayInitContainer;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.uibiz.service.map.IMapService;

/**
 * The map module's start (UIInitializer.initChatComponent): puts MapService in both containers its
 * readers use, the location message (GlobalContainer) and the input panel (DelayInitContainer).
 */
public class MapModule {

    public static void injectDependencies() {
        GlobalContainer.getInstance().register(IMapService.class, MapService.getInstance());
        if (DelayInitContainer.getInstance().getWithoutInit(IMapService.class) == null) {
            DelayInitContainer.getInstance().register(IMapService.class, MapService.getInstance());
        }
    }
}
