/*
 * Weex module that tells a page about message arrivals and group renames. messageCountChanged must
 * be called first. It registers the module on the app event bus, stores the JS callback, and adds
 * the module as listener on the "im_cc" and "im_bc" message services. Arrival events then reach
 * onEvent, which invokes the callback and fires a global Weex event, and group rename events from
 * the bus reach onEventHandler and are forwarded as global events. onActivityDestroy drops the
 * callback, detaches from both services and unregisters from the bus.
 */
package com.taobao.message.weex;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.constant.MessageConstant;
import com.taobao.message.init.provider.TaoIdentifierProvider;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.eventbus.Subscribe;
import com.taobao.message.kit.eventbus.ThreadMode;
import com.taobao.message.service.inter.DataSDKService;
import com.taobao.message.service.inter.message.MessageService;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.tool.event.Event;
import com.taobao.message.service.inter.tool.event.EventListener;
import com.taobao.message.util.EventBusHelper;
import com.taobao.tao.log.TLog;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.List;
import java.util.Map;

public class WeexMsgGlobalEventModule extends WXModule implements EventListener {

    private static final String KEY_CHANGED = "messageCountChanged";

    /**
     * Kept across invocations so one JS callback hears every arrival. It is set by
     * messageCountChanged and cleared on destroy.
     */
    private JSCallback callback;

    /**
     * Held so onActivityDestroy can remove the listener from the same service instances it was
     * added to.
     */
    private MessageService messageServiceCC;
    private MessageService messageServiceBC;

    @Override
    public void onActivityCreate() {
        super.onActivityCreate();
    }

    /**
     * Delivered on the main thread, and only after messageCountChanged has registered this module
     * on the bus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventHandler(Event event) {

        if (event == null || mWXSDKInstance == null) {
            return;
        }

        // Each rename type is checked on its own, and event.content is forwarded unchanged as the
        // global event's payload.
        if (event.type.equals("notify.event.group.update.displayName")) {
            mWXSDKInstance.fireGlobalEventCallback("notify.event.group.update.displayName", (Map) event.content);
        }
        if (event.type.equals("notify.event.group.update.myPetName")) {
            mWXSDKInstance.fireGlobalEventCallback("notify.event.group.update.myPetName", (Map) event.content);
        }

    }

    @JSMethod(uiThread = false)
    public void messageCountChanged(JSCallback callback) {

        // The isRegistered check means repeated calls from JS register the bus subscriber only
        // once.
        if (!EventBusHelper.getEventBusInstance().isRegistered(this)) {
            EventBusHelper.getEventBusInstance().register(this);
        }
        // A later call replaces the stored callback, so only the most recent one is notified.
        this.callback = callback;
        // Both services share the same identifier and differ only by name. A null service is
        // skipped below.
        messageServiceCC = GlobalContainer.getInstance().get(DataSDKService.class, TaoIdentifierProvider.getIdentifier(), "im_cc").getMessageService();
        messageServiceBC = GlobalContainer.getInstance().get(DataSDKService.class, TaoIdentifierProvider.getIdentifier(), "im_bc").getMessageService();
        if (messageServiceCC != null) {
            messageServiceCC.addEventListener(this);
        }
        if (messageServiceBC != null) {
            messageServiceBC.addEventListener(this);
        }

    }

    @Override
    public void onActivityDestroy() {
        this.callback = null;
        if (messageServiceCC != null) {
            messageServiceCC.removeEventListener(this);
            messageServiceCC = null;
        }
        if (messageServiceBC != null) {
            messageServiceBC.removeEventListener(this);
            messageServiceBC = null;
        }
        EventBusHelper.getEventBusInstance().unregister(this);
    }

    @Override
    public void onEvent(Event<?> event) {
        // Only message-arrival events are handled, and every other type is ignored.
        if (TextUtils.equals(MessageConstant.Event.MESSAGE_ARRIVE_EVENT_TYPE, event.type)) {
            if (callback != null) {
                // JS receives {"messageCountChanged":"messageCountChanged"} on every arrival
                // event, even with an empty list. The global event below needs at least one
                // message.
                callback.invokeAndKeepAlive(new JSONObject(){
                    {
                        put(KEY_CHANGED, KEY_CHANGED);
                    }
                });
            }

            List<Message> list = (List<Message>) event.content;
            if (list != null && list.size() > 0) {
                for (Message message : list) {
                    message.getSender();
                }
                if (mWXSDKInstance != null) {
                    // The global event has no payload, so pages learn only that the count changed,
                    // not by how much.
                    mWXSDKInstance.fireGlobalEventCallback(KEY_CHANGED, null);
                    TLog.logd("WeexMsgEventModule", "messageCountChanged fired");
                } else {
                    TLog.logd("WeexMsgEventModule", "mWXSDKInstance is null");
                }
            }
        }
    }
}
