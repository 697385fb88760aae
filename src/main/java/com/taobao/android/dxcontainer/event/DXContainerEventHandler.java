/*
 * Adapts the DinamicX event handler base class to a pluggable callback. Both handling and bind
 * preparation are forwarded to the callback only when one is set. With no callback, events are
 * dropped, and bind preparation still runs the base class logic.
 */
package com.taobao.android.dxcontainer.event;

import com.taobao.android.dinamicx.DXAbsEventHandler;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.event.DXEvent;
import com.taobao.android.dxcontainer.DXContainerEngine;

public class DXContainerEventHandler extends DXAbsEventHandler {

    /**
     * Target of both forwarded calls; when null, the handler ignores them.
     */
    private DXContainerEventCallback callback;

    @Override
    public void handleEvent(DXEvent event, Object[] args, DXRuntimeContext runtimeContext) {
        // A missing callback turns the event into a silent no-op rather than an exception.
        if (callback != null) {
            callback.onEvent(event, args, runtimeContext);
        }
    }

    @Override
    public void prepareBindEventWithArgs(Object[] args, DXRuntimeContext runtimeContext) {
        // The base preparation runs first, so the callback sees the arguments after the superclass
        // has processed them.
        super.prepareBindEventWithArgs(args, runtimeContext);
        if (callback != null) {
            callback.onPrepareBindEvent(args, runtimeContext);
        }
    }

    public void bindEngine(DXContainerEngine engine) {

    }
}
