/*
 * Weex JS method that forwards a track event to UserTrackManager. It attaches the uuid and config
 * item of the pop request shown by the weex view that owns this instance, when such a view can be
 * found.
 */
package com.daldafen.lite.component.poplayer.view;

import com.alibaba.fastjson.JSON;
import com.alibaba.poplayer.trigger.BaseConfigItem;
import com.alibaba.poplayer.trigger.HuDongPopRequest;
import com.alibaba.poplayer.track.UserTrackManager;
import com.daldafen.lite.component.poplayer.view.weextool.PopLayerWXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;
import java.util.Map;

/**
 * weex 弹层页面的埋点模块：trackEvent(category, args) 带上所在弹层的配置项上报。
 */
public class PopLayerTrackingEventModule extends WXModule {

    @JSMethod(uiThread = false)
    public void trackEvent(String category, String args) {
        HuDongPopRequest request = null;
        if (mWXSDKInstance instanceof PopLayerWXSDKInstance) {
            // The view is held weakly; once it has been collected the event is still sent, only
            // without a request or config item.
            PopLayerWeexView view = ((PopLayerWXSDKInstance) mWXSDKInstance).weexViewRef.get();
            request = view != null ? view.getPopRequest() : null;
        }
        Map<String, String> argsMap = new HashMap<>();
        try {
            // Values are turned into strings, so {"n":1,"ok":true} becomes n="1" and ok="true"; a
            // parse error leaves the map empty instead of dropping the event.
            Map<String, Object> parsed = JSON.parseObject(args);
            if (parsed != null) {
                for (Map.Entry<String, Object> entry : parsed.entrySet()) {
                    argsMap.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        } catch (Throwable ignore) {
        }
        BaseConfigItem item = request != null ? request.getConfigItem() : null;
        UserTrackManager.instance().trackAction(category, HuDongPopRequest.getUUID(request), item, argsMap);
    }
}
