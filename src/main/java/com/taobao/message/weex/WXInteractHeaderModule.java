/*
 * Lets a Weex script set the title, subtitle, left, right and more items of the chat header. Each
 * setter converts the script's map into a DynamicViewVO and posts it to the hosting container
 * under its own event name.
 */
package com.taobao.message.weex;

import com.taobao.message.message_open_api_adapter.weexcompat.interact.WeexEventHelper;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.container.ui.component.dynamic.DynamicViewVO;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

import java.util.List;
import java.util.Map;

/**
 * Weex header API
 *
 */
public class WXInteractHeaderModule extends WXModule {

    @JSMethod
    public void setBackgroundColor(String param) {

    }

    @JSMethod
    public void setBackgroundImage(String param) {

    }

    @JSMethod
    public void setBgGradientColor(List<String> colors, String direction) {

    }

    @JSMethod
    public void setFontColor(String param) {

    }

    @JSMethod
    public void setVisible(boolean param) {

    }

    @JSMethod
    public void setTitle(Map<String, Object> param) {
        // The conversion is a fastjson round trip: the map is serialized to JSON text and parsed
        // into DynamicViewVO, so only keys that match its properties are kept.
        DynamicViewVO jsonObj = JSONObject.parseObject(JSON.toJSONString(param), DynamicViewVO.class);
        NotifyEvent baseEvent = new NotifyEvent("event.header.title.set", jsonObj);
        WeexEventHelper.sendEvent2Container(mWXSDKInstance.getContext(),baseEvent);
    }

    @JSMethod
    public void setSubTitle(Map<String, Object> param) {
        // Same conversion as setTitle. Only the event name differs, and that name is what
        // separates a subtitle from a title in the event.
        DynamicViewVO jsonObj = JSONObject.parseObject(JSON.toJSONString(param), DynamicViewVO.class);
        NotifyEvent baseEvent = new NotifyEvent("event.header.subTitle.set", jsonObj);
        WeexEventHelper.sendEvent2Container(mWXSDKInstance.getContext(),baseEvent);
    }

    @JSMethod
    public void setLeftItem(Map<String, Object> param) {
        // Same conversion; posted as "event.header.left.set".
        DynamicViewVO jsonObj = JSONObject.parseObject(JSON.toJSONString(param), DynamicViewVO.class);
        NotifyEvent baseEvent = new NotifyEvent("event.header.left.set", jsonObj);
        WeexEventHelper.sendEvent2Container(mWXSDKInstance.getContext(),baseEvent);
    }

    @JSMethod
    public void setRightItem(Map<String, Object> param) {
        // Same conversion; posted as "event.header.right.set".
        DynamicViewVO jsonObj = JSONObject.parseObject(JSON.toJSONString(param), DynamicViewVO.class);
        NotifyEvent baseEvent = new NotifyEvent("event.header.right.set", jsonObj);
        WeexEventHelper.sendEvent2Container(mWXSDKInstance.getContext(),baseEvent);
    }

    @JSMethod
    public void setMoreItem(Map<String, Object> param) {
        // Same conversion; posted as "event.header.more.set".
        DynamicViewVO jsonObj = JSONObject.parseObject(JSON.toJSONString(param), DynamicViewVO.class);
        NotifyEvent baseEvent = new NotifyEvent("event.header.more.set", jsonObj);
        WeexEventHelper.sendEvent2Container(mWXSDKInstance.getContext(),baseEvent);
    }
}
