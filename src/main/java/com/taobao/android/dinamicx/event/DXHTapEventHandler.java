package com.taobao.android.dinamicx.event;

import android.text.TextUtils;

import com.daldafen.lite.component.tracker.home.Tracker;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.event.DXEvent;

/**
 * A tap on a homepage card: @htap{url, spm} records the click under the spm, then opens the url.
 */
public class DXHTapEventHandler extends DXTshRouteEventHandler {

    @Override
    public void handleEvent(DXEvent event, Object[] args, DXRuntimeContext runtimeContext) {
        if (args != null && args.length > 1 && args[1] instanceof String && !TextUtils.isEmpty((String) args[1])) {
            Tracker.trackEvent((String) args[1], null);
        }
        super.handleEvent(event, args, runtimeContext);
    }
}
