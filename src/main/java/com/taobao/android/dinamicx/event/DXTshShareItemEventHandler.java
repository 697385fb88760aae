/*
 * Event handler for share panels. handleEvent needs an Activity context, a registered share
 * service and a JSON object as the first argument, then calls the share hook. The hook opens the
 * goods panel here and the activity panel in DXTshShareActivityListEventHandler.
 */
package com.taobao.android.dinamicx.event;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.daldafen.lite.component.share.IShareService;
import com.daldafen.lite.module.core.boot.ServiceManager;
import com.taobao.android.dinamicx.DXAbsEventHandler;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.event.DXEvent;

/**
 * Opens the goods share panel with the first argument ({"frameType", "shareType", "extraParams"}).
 */
public class DXTshShareItemEventHandler extends DXAbsEventHandler {

    @Override
    public void handleEvent(DXEvent event, Object[] args, DXRuntimeContext runtimeContext) {
        Activity activity = activityOf(runtimeContext);
        IShareService share = ServiceManager.getService(IShareService.class);
        if (activity == null || share == null || args == null || args.length == 0 || !(args[0] instanceof JSONObject)) {
            return;
        }
        share(share, activity, (JSONObject) args[0]);
    }

    protected void share(IShareService share, Activity activity, JSONObject params) {
        share.shareGoods(activity, params, null);
    }

    /**
     * Only an Activity counts; an application context gives null, and handleEvent then returns
     * without sharing.
     */
    static Activity activityOf(DXRuntimeContext runtimeContext) {
        Context context = runtimeContext == null ? null : runtimeContext.getContext();
        return context instanceof Activity ? (Activity) context : null;
    }
}
