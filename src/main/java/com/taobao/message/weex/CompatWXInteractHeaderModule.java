/*
 * Lets a Weex page control the container's header. Each JavaScript method wraps its argument in a
 * NotifyEvent with a header event name and sends it through WeexEventHelper. Title, subtitle and
 * item calls first pass their map through compat, which turns the page's item format (image, text,
 * type keys, style, action) into a DynamicViewVO. Subtitle updates alone are throttled and limited
 * to API 21 and above.
 */
package com.taobao.message.weex;

import com.taobao.message.message_open_api_adapter.weexcompat.interact.WeexEventHelper;
import android.os.Build;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.container.common.model.Action;
import com.taobao.message.container.common.model.Attr;
import com.taobao.message.container.common.model.Style;
import com.taobao.message.container.ui.component.dynamic.DynamicViewVO;
import com.taobao.message.service.inter.tool.TextUtils;
import com.taobao.message.uikit.util.UiUtils;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

import java.util.ArrayList;
import java.util.Map;

public class CompatWXInteractHeaderModule extends WXModule {

    @JSMethod
    public void setTitle(Map<String, Object> data) {
        DynamicViewVO dynamicViewVO = compat(data);
        // The converted view object travels as the event payload.
        NotifyEvent notifyEvent = new NotifyEvent("event.header.title.set",dynamicViewVO);
        WeexEventHelper.sendEvent2Container(mWXSDKInstance.getContext(), notifyEvent);
    }

    @JSMethod
    public void setSubTitle(Map<String, Object> data) {
        if(UiUtils.isFastDoubleClick(300)) {//忽略300ms内的重复调用

        } else {
            // On API levels below 21, subtitle updates that pass the throttle are still dropped.
            if (Build.VERSION.SDK_INT >= 21) {
                DynamicViewVO dynamicViewVO = compat(data);
                NotifyEvent notifyEvent = new NotifyEvent("event.header.subTitle.set", dynamicViewVO);
                WeexEventHelper.sendEvent2Container(mWXSDKInstance.getContext(), notifyEvent);
            }
        }
    }

    @JSMethod
    public void setLeftItem(Map<String, Object> data) {
        DynamicViewVO dynamicViewVO = compat(data);
        NotifyEvent notifyEvent = new NotifyEvent("event.header.left.set",dynamicViewVO);
        WeexEventHelper.sendEvent2Container(mWXSDKInstance.getContext(), notifyEvent);

    }

    @JSMethod
    public void setRightItem(Map<String, Object> data) {
        DynamicViewVO dynamicViewVO = compat(data);
        NotifyEvent notifyEvent = new NotifyEvent("event.header.right.set",dynamicViewVO);
        WeexEventHelper.sendEvent2Container(mWXSDKInstance.getContext(), notifyEvent);
    }

    @JSMethod
    public void setMoreItem(Map<String, Object> data) {
        DynamicViewVO dynamicViewVO = compat(data);
        NotifyEvent notifyEvent = new NotifyEvent("event.header.more.set",dynamicViewVO);
        WeexEventHelper.sendEvent2Container(mWXSDKInstance.getContext(), notifyEvent);
    }

    @JSMethod
    public void setBackgroundColor(String color) {
        NotifyEvent notifyEvent = new NotifyEvent("event.header.bgColor.set");
        // The color string is passed on as given, and parsing is left to the receiver.
        notifyEvent.strArg0 = color;
        WeexEventHelper.sendEvent2Container(mWXSDKInstance.getContext(), notifyEvent);
    }

    @JSMethod
    public void setFontColor(String color) {
        NotifyEvent notifyEvent = new NotifyEvent("event.header.fontColor.set");
        notifyEvent.strArg0 = color;
        WeexEventHelper.sendEvent2Container(mWXSDKInstance.getContext(), notifyEvent);
    }

    @JSMethod
    public void setVisibility(int visibility) {
        NotifyEvent notifyEvent = new NotifyEvent("event.header.visible.set");
        // The visibility int is forwarded unchanged.
        notifyEvent.intArg0 = visibility;
        WeexEventHelper.sendEvent2Container(mWXSDKInstance.getContext(), notifyEvent);
    }


    /**
     * Always returns a view object with a non-null attr; style and action are set only when their
     * keys call for them. Check order decides conflicts: textType beats imageType, text beats
     * image, and the default text style replaces any parsed style.
     */
    private DynamicViewVO compat(Map<String, Object> item) {
        DynamicViewVO vo = new DynamicViewVO();
        vo.attr = new Attr();
        // The style value is turned into a string and parsed by fastjson into a Style.
        if(item.containsKey("style") && item.get("style") != null) {
            vo.style = JSON.parseObject(String.valueOf(item.get("style")), Style.class);
        }
        // The action is created whenever the key exists, even if its value is null.
        if(item.containsKey("actionType")) {
            vo.action = new Action();
            vo.action.actionType = (String) item.get("actionType");
            vo.action.actionValue = (String) item.get("actionValue");
        }
        boolean textRich = false;
        if(item.containsKey("imageType")) {
            vo.attr.viewType = (String) item.get("imageType");
            // The image type "url" is mapped to "webImage", and other image types are kept as
            // given.
            if("url".equals(vo.attr.viewType)) {
                vo.attr.viewType = "webImage";
            }
        }
        if(item.containsKey("textType")) {
            // Overrides any view type set from imageType. For example, imageType "url" with
            // textType "text" ends as "text".
            vo.attr.viewType = (String) item.get("textType");
            if("richtext".equals(item.get("textType"))) {
                textRich = true;
            }
        }
        // Text, handled below, overwrites this value when both keys are present.
        if(item.containsKey("image")) {
            vo.attr.viewValue = (String) item.get("image");
        }

        if(item.containsKey("text")) {
            // Applies only when neither type key set a view type. It then becomes a text view with
            // a fixed pill style of 82x50, font size 24, white text, corner radius 180 and a
            // two-color gradient.
            if(TextUtils.isEmpty(vo.attr.viewType)) {
                vo.attr.viewType = "text";
                vo.style = new Style();

                vo.style.width = 82;
                vo.style.height = 50;
                vo.style.fontSize = 24;
                vo.style.fontColor = "#FFFFFF";
                vo.style.bgCornerRadius = 180;
                vo.style.bgGradientColor = new Style.BgGradientColor();
                vo.style.bgGradientColor.colorArr = new ArrayList<>();
                vo.style.bgGradientColor.colorArr.add("#FFFF9000");
                vo.style.bgGradientColor.colorArr.add("#FFFF5000");
            }
            if(textRich) {
                // For rich text, the text value is parsed as a JSON array of items. Each item's
                // attr is rewritten in place, and the whole array is then serialized again into
                // viewValue.
                JSONArray jsonArray = JSON.parseArray(String.valueOf(item.get("text")));
                if(jsonArray != null && jsonArray.size() > 0) {
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        if(jsonObject != null) {
                            JSONObject jsonObjectAttr = jsonObject.getJSONObject("attr");
                            if(jsonObjectAttr != null) {
                                if(jsonObjectAttr.containsKey("image")) {
                                    // Copies the item's image or text into viewValue and its type
                                    // into viewType; the original keys stay. For example,
                                    // {"text":"Hi","textType":"text"} gains viewValue "Hi" and
                                    // viewType "text".
                                    jsonObjectAttr.put("viewValue", jsonObjectAttr.get("image"));
                                }
                                // Runs after the image check, so text wins when an item has both.
                                if(jsonObjectAttr.containsKey("text")) {
                                    jsonObjectAttr.put("viewValue", jsonObjectAttr.get("text"));
                                }
                                if(jsonObjectAttr.containsKey("imageType")) {
                                    if("url".equals(jsonObjectAttr.get("imageType")))
                                        jsonObjectAttr.put("viewType", "webImage");
                                    else
                                        jsonObjectAttr.put("viewType", jsonObjectAttr.get("imageType"));
                                }
                                // Runs after the imageType check, so textType wins when an item
                                // has both.
                                if(jsonObjectAttr.containsKey("textType")) {
                                        jsonObjectAttr.put("viewType", jsonObjectAttr.get("textType"));
                                }
                            }

                        }
                    }
                    // For a null or empty array this is skipped, and viewValue keeps the image
                    // value or stays null.
                    vo.attr.viewValue = jsonArray.toJSONString();
                }
            } else {
                // Plain text is stored as the view value directly.
                vo.attr.viewValue = (String) item.get("text");
            }
        }
        return vo;
    }

}
