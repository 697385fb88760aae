/*
 * Lets a Weex page control the native container that hosts it. show and dismiss send NotifyEvents
 * to the container through WeexEventHelper, and margin posts a WeexContainerEvent on the shared
 * event bus. All three events are tagged with the page's instance id.
 */
package com.taobao.message.weex;

import com.taobao.message.message_open_api_adapter.weexcompat.interact.WeexEventHelper;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.kit.util.LocalLog;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.RemoteLog;
import com.taobao.message.util.EventBusHelper;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

/**
 * 
 * 承载页面
 */

public class WeexContainerModule extends WXModule{

    private static final String TAG = "WeexContainerModule";


    /**
     * Bus event whose type selects its meaning. For TYPE_MARGIN, arg0f to arg3f hold left, top,
     * right and bottom. Only TYPE_MARGIN events are created in this class.
     */
    public static class WeexContainerEvent {
        public static final int TYPE_SHOW = 0;
        public static final int TYPE_DISMISS = 1;
        public static final int TYPE_MARGIN = 2;
        public int type;
        public String instanceId;
        public float arg0f;
        public float arg1f;
        public float arg2f;
        public float arg3f;

        public WeexContainerEvent(String instanceId, int type) {
            this.instanceId = instanceId;
            this.type = type;
        }
    }

    /**
     * Event names sent by show and dismiss.
     */
    public static final String WEEX_SHOW = "event.weex.show";
    public static final String WEEX_DISMISS = "event.weex.dismiss";

    /**
     * 显示
     */
    @JSMethod (uiThread = true)
    public void show(){
        MessageLog.d("WeexContainerModule", "weex-show");
        WeexEventHelper.sendEvent2Container(mWXSDKInstance.getContext(), new NotifyEvent<String>(WEEX_SHOW, mWXSDKInstance.getInstanceId()));
    }

    /**
     * 隐藏
     */
    @JSMethod (uiThread = true)
    public void dismiss(){
        MessageLog.d("WeexContainerModule", "weex-dismiss");
        WeexEventHelper.sendEvent2Container(mWXSDKInstance.getContext(), new NotifyEvent<String>(WEEX_DISMISS, mWXSDKInstance.getInstanceId()));
    }

    /**
     * 设置容器边距
     */
    @JSMethod (uiThread = true)
    public void margin(int left, int top, int right, int bottom){
        // Only the top value is logged, to both the local and the remote log.
        String msg = "margin top" + String.valueOf(top);
        LocalLog.e(TAG, msg);
        RemoteLog.e(TAG, msg);
        WeexContainerEvent event = new WeexContainerEvent(mWXSDKInstance.getInstanceId(), WeexContainerEvent.TYPE_MARGIN);
        // Each side is halved with integer division before it becomes a float, so left 5 gives
        // 2.0, the same as 4.
        event.arg0f = left / 2;
        event.arg1f = top / 2;
        event.arg2f = right / 2;
        event.arg3f = bottom / 2;
        EventBusHelper.getEventBusInstance().post(event);
    }

}
