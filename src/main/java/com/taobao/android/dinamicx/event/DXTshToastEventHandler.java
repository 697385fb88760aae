/*
 * Event handler that shows its first argument as a short toast in the render's context.
 */
package com.taobao.android.dinamicx.event;

import android.content.Context;
import android.widget.Toast;

import com.taobao.android.dinamicx.DXAbsEventHandler;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.event.DXEvent;

/**
 * Shows the first argument as a toast.
 */
public class DXTshToastEventHandler extends DXAbsEventHandler {

    @Override
    public void handleEvent(DXEvent event, Object[] args, DXRuntimeContext runtimeContext) {
        Context context = runtimeContext == null ? null : runtimeContext.getContext();
        // Needs a render context and a non-null first argument; otherwise nothing is shown.
        if (context == null || args == null || args.length == 0 || args[0] == null) {
            return;
        }
        // Non-strings are shown as their text form, e.g. 42 as "42".
        Toast.makeText(context, String.valueOf(args[0]), Toast.LENGTH_SHORT).show();
    }
}
