/*
 * Forwards a Weex page's background requests to the hosting container as NotifyEvents: a color
 * string goes out as "event.back.color.set" and an image URL as "event.back.image.set", each as
 * the event's second constructor argument. The string is not checked, so null or empty values are
 * posted unchanged.
 */
package com.taobao.message.weex;

import com.taobao.message.message_open_api_adapter.weexcompat.interact.WeexEventHelper;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

import java.util.List;

public class WXInteractCommonModule extends WXModule {

    @JSMethod
    public void setBackgroundColor(String color){
        NotifyEvent baseEvent = new NotifyEvent("event.back.color.set", color);
        WeexEventHelper.sendEvent2Container(mWXSDKInstance.getContext(),baseEvent);
    }

    @JSMethod
    public void setBackgroundImage(String imageUrl){
        NotifyEvent baseEvent = new NotifyEvent("event.back.image.set", imageUrl);
        WeexEventHelper.sendEvent2Container(mWXSDKInstance.getContext(),baseEvent);
    }

    @JSMethod
    public void setBgGradientColor(List<String> colors, String direction) {

    }
}
