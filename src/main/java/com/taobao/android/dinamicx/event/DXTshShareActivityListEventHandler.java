package com.taobao.android.dinamicx.event;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.daldafen.lite.component.share.IShareService;

/**
 * Opens the activity share panel with the first argument ({"frameType", "shareType",
 * "extraParams"}).
 */
public class DXTshShareActivityListEventHandler extends DXTshShareItemEventHandler {

    @Override
    protected void share(IShareService share, Activity activity, JSONObject params) {
        share.shareActivity(activity, params, null);
    }
}
