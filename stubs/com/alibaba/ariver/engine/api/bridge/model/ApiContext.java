// Stand-in for the Ariver bridge call's origin: the page's activity, app id and the way back to the page for events.
package com.alibaba.ariver.engine.api.bridge.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;

/**
 * Where a bridge call comes from: the page's activity, and the way back to the page for events.
 */
public interface ApiContext {

    Activity getActivity();

    /** The id of the mini-app that made the call. */
    String getAppId();

    Context getAppContext();

    void sendEvent(String event, JSONObject data, SendToRenderCallback callback);

    void startActivity(Intent intent);
}
