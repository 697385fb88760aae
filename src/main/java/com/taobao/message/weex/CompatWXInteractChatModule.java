/*
 * Exposes Weex JavaScript methods that pass chat layout values from a page to its hosting
 * container as NotifyEvents. Heights are converted from Weex width-based units to real pixels
 * before they are sent. setInputText accepts its arguments and does nothing.
 */
package com.taobao.message.weex;

import com.taobao.message.message_open_api_adapter.weexcompat.interact.WeexEventHelper;
import android.os.Build;

import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.utils.WXViewUtils;

import java.util.List;
import java.util.Map;

public class CompatWXInteractChatModule extends WXModule {
    @JSMethod
    public void setInputText(String inputHint, List<String> actionList){
    }

    @JSMethod
    public void setExtendStatus(Map<String, Object> data){
        // On API levels below 21 the call is dropped and no event is sent.
        if(Build.VERSION.SDK_INT >= 21) {
            NotifyEvent notifyEvent = new NotifyEvent("setExtendStatus");
            // A missing or null key becomes an empty string, and any other value is turned into a
            // string with String.valueOf.
            notifyEvent.strArg0 = data.get("type") == null ? "": String.valueOf(data.get("type"));
            notifyEvent.strArg1 = data.get("bizExt") == null ? "": String.valueOf(data.get("bizExt"));
            // Each height becomes -1 when it is absent or cannot be converted.
            notifyEvent.intArg0 = getRealPx(data.get("spaceHeight"));
            notifyEvent.intArg1 = getRealPx(data.get("listHeight"));
            WeexEventHelper.sendEvent2Container(mWXSDKInstance.getContext(), notifyEvent);
        }
    }

    @JSMethod
    public void setInitSpaceHeight(Map<String, Object> data){
        NotifyEvent notifyEvent = new NotifyEvent("setInitSpaceHeight");
        notifyEvent.intArg0 = getRealPx(data.get("shrink"));
        notifyEvent.intArg1 = getRealPx(data.get("expand"));
        // The third height goes into the object field as a boxed Integer, because the event has
        // only two int slots.
        notifyEvent.object = getRealPx(data.get("full"));
        WeexEventHelper.sendEvent2Container(mWXSDKInstance.getContext(), notifyEvent);
    }

    /**
     * Accepts a String or an Integer, scales it with getRealPxByWidth and rounds the result. Null
     * returns -1, and any exception also leaves -1. That covers a non-numeric string such as "abc"
     * and a Double value, which fails the int cast.
     */
    private int getRealPx(Object height) {
        if(height == null){
            return -1;
        }
        int pixInt = -1;
        try {
            pixInt = Math.round(WXViewUtils.getRealPxByWidth(height instanceof String ? Integer.valueOf((String)height) : (int)height));
        } catch (Exception e) {

        }
        return pixInt;
    }


    /**
     * Returns true only when Build.MODEL exactly equals one of the three listed model names.
     */
    private boolean isMIX() {
        if(Build.MODEL.equals("MIX 2S") || Build.MODEL.equals("MIX 2") || Build.MODEL.equals("MIX")) {

            return true;
        } else {

            return false;
        }
    }
}
