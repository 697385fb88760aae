/*
 * Declares the two hooks a container event handler forwards to: firing an event, and preparing
 * arguments when an event is bound.
 */
package com.taobao.android.dxcontainer.event;

import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.event.DXEvent;

public abstract class DXContainerEventCallback {

    public abstract void onEvent(DXEvent event, Object[] args, DXRuntimeContext runtimeContext);

    /**
     * Called after the base handler has run its own bind preparation.
     */
    public abstract void onPrepareBindEvent(Object[] args, DXRuntimeContext runtimeContext);

}
