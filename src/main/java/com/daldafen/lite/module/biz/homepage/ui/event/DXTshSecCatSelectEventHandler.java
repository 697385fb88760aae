/*
 * Hooks into the DinamicX event system: bind-time argument preparation is passed unchanged to the
 * base handler, and handleEvent takes no action when an event reaches it.
 */
package com.daldafen.lite.module.biz.homepage.ui.event;

import com.taobao.android.dinamicx.DXAbsEventHandler;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.event.DXEvent;

public class DXTshSecCatSelectEventHandler extends DXAbsEventHandler {

    @Override
    public void prepareBindEventWithArgs(Object[] objects, DXRuntimeContext dxUTRuntimeContext) {
        super.prepareBindEventWithArgs(objects, dxUTRuntimeContext);
    }

    @Override
    public void handleEvent(DXEvent dxevent, Object[] objects, DXRuntimeContext dxruntimecontext) {
    }
}
