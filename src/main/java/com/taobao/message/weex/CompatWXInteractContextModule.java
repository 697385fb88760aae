/*
 * Relays a Weex page's custom events and its background color to the hosting container as
 * NotifyEvents. It also reports a fixed module type and version to JavaScript.
 */
package com.taobao.message.weex;

import com.taobao.message.message_open_api_adapter.weexcompat.interact.WeexEventHelper;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

import java.util.Map;

public class CompatWXInteractContextModule extends WXModule {
    @Override
    public void onActivityCreate() {
        super.onActivityCreate();
    }

    @JSMethod
     public void actionEvent(String event, Map<String, Object> data) {
        // The event name comes straight from JavaScript. The data map is attached unchanged, and
        // strArg0 tags the event with the sending instance's id.
        NotifyEvent notifyEvent = new NotifyEvent(event);
        notifyEvent.data = data;
        notifyEvent.strArg0 = mWXSDKInstance.getInstanceId();
        WeexEventHelper.sendEvent2Container(mWXSDKInstance.getContext(), notifyEvent);
    }

    @JSMethod
    public void setBackgroundColor(String color) {
        NotifyEvent notifyEvent = new NotifyEvent("event.back.color.set");
        // The color string is forwarded unchanged; it is not parsed here.
        notifyEvent.object = color;
        WeexEventHelper.sendEvent2Container(mWXSDKInstance.getContext(), notifyEvent);
    }




    /**
     * getType and getVersion return constants that the page can query.
     */
    @JSMethod
    public String getType() {
        return "ContextModule";
    }

    @JSMethod
    public int getVersion() {
        return 1;
    }
}
