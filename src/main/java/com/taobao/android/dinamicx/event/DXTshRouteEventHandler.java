/*
 * Event handler that opens a url through the navigator of the container service found by
 * ServiceManager. DXHTapEventHandler extends it to record a click first.
 */
package com.taobao.android.dinamicx.event;

import android.text.TextUtils;

import com.daldafen.lite.module.container.api.IContainerService;
import com.daldafen.lite.module.core.boot.ServiceManager;
import com.taobao.android.dinamicx.DXAbsEventHandler;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.event.DXEvent;

/**
 * Opens the page of the first argument (a url) through the container service's navigator.
 */
public class DXTshRouteEventHandler extends DXAbsEventHandler {

    @Override
    public void handleEvent(DXEvent event, Object[] args, DXRuntimeContext runtimeContext) {
        // Nothing happens unless the first argument is a non-empty string; further arguments are
        // ignored.
        if (args == null || args.length == 0 || !(args[0] instanceof String) || TextUtils.isEmpty((String) args[0])) {
            return;
        }
        IContainerService container = ServiceManager.getService(IContainerService.class);
        // Without a registered container service, the tap is dropped with no notice.
        if (container != null) {
            container.navigator((String) args[0]);
        }
    }
}
