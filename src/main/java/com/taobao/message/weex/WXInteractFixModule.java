/*
 * Lets a Weex script add or remove components on a floating layer by posting NotifyEvents to the
 * hosting container. Each call turns the script's map into a ComponentInfo with a fastjson round
 * trip: the map is written as JSON text and read back as the bean, so only keys that match
 * ComponentInfo properties carry over.
 */
package com.taobao.message.weex;

import com.taobao.message.message_open_api_adapter.weexcompat.interact.WeexEventHelper;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.common.component.ComponentInfo;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

import java.util.Map;

/**
 * 浮层API
 */
public class WXInteractFixModule extends WXModule {

    @JSMethod
    public void addComponent(Map<String, Object> map) {
        // Before conversion, a "styleValue" key is copied under "style", overwriting any existing
        // "style", and this changes the caller's map itself.
        if (map.containsKey("styleValue")) {
            map.put("style", map.get("styleValue"));
        }
        ComponentInfo jsonObj = JSONObject.parseObject(JSON.toJSONString(map),
                ComponentInfo.class);
        NotifyEvent baseEvent = new NotifyEvent("event.base.fixlayer.addComponent", jsonObj);
        WeexEventHelper.sendEvent2Container(mWXSDKInstance.getContext(),baseEvent);
    }

    @JSMethod
    public void removeComponent(Map<String, Object> map) {
        if (map.containsKey("styleValue")) {
            map.put("style", map.get("styleValue"));
        }
        ComponentInfo jsonObj = JSONObject.parseObject(JSON.toJSONString(map),
                ComponentInfo.class);
        NotifyEvent baseEvent = new NotifyEvent("event.base.fixlayer.removeComponent", jsonObj);
        WeexEventHelper.sendEvent2Container(mWXSDKInstance.getContext(),baseEvent);
    }

    @JSMethod
    public void updateComponent(Map<String, Object> map) {

    }
}
