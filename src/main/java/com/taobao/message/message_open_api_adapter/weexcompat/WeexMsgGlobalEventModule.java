/*
 * Weex module that tells a page when new messages arrive and relays two group-update events from
 * the app event bus. A page first calls messageCountChanged, which subscribes this module to the
 * event bus, stores the page's callback, and adds the module as a listener on the message services
 * of the "im_cc" and "im_bc" data SDK facades found for the module's identifier. New arrivals then
 * reach the stored callback and a global event, and bus events are re-fired as global events.
 * onActivityDestroy undoes all three links, so neither the services nor the bus keep holding the
 * module.
 */
package com.taobao.message.message_open_api_adapter.weexcompat;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.inter.IMessageServiceFacade;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.eventbus.Subscribe;
import com.taobao.message.kit.eventbus.ThreadMode;
import com.taobao.message.kit.tools.event.Event;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.EventBusHelper;
import com.taobao.messagesdkwrapper.messagesdk.msg.MessageService;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfDeleteConversationMessage;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfMessageReadState;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfMessageStatusUpdate;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfMessageUpdate;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageProgress;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import java.util.List;
import java.util.Map;

public class WeexMsgGlobalEventModule extends MessageBaseWXModule implements MessageService.EventListener {
    private IMessageServiceFacade messageServiceBC;
    private IMessageServiceFacade messageServiceCC;
    private static final String KEY_CHANGED="messageCountChanged";
    /**
     * Holds the callback from the latest messageCountChanged call; each call replaces it, and it
     * is cleared on destroy.
     */
    private  JSCallback callback;
    @JSMethod(uiThread = false)
    public void messageCountChanged(JSCallback jsCallback){
        // The isRegistered check keeps repeated calls from subscribing to the bus twice.
        if(!EventBusHelper.getEventBusInstance().isRegistered(this)) {
            EventBusHelper.getEventBusInstance().register(this);
        }

        callback = jsCallback;
        messageServiceCC = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class,getIdentifer(),"im_cc").getMessageService();
        messageServiceBC = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class,getIdentifer(),"im_bc").getMessageService();
        // Either facade may give no message service, and only non-null ones get the listener.
        if(messageServiceCC != null) {
            messageServiceCC.addEventListener(this);
        }
        if(messageServiceBC != null) {
            messageServiceBC.addEventListener(this);
        }
    }


    @Override
    public void onActivityCreate() {
        super.onActivityCreate();
    }

    @Override
    public void onActivityDestroy() {
        // Once this runs, later arrivals no longer reach the page's callback.
        callback = null;
        if(messageServiceCC != null) {
            messageServiceCC.removeEventListener(this);
            messageServiceCC = null;
        }

        if(messageServiceBC != null) {
            messageServiceBC.removeEventListener(this);
            messageServiceBC = null;
        }
        EventBusHelper.getEventBusInstance().unregister(this);
    }

    /**
     * Runs on the main thread. Only the two group-update types are forwarded, under the same
     * names, with event.content passed as the global event's parameters. A null event or a missing
     * Weex instance means the event is dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventHandler(Event event) {
        if (event != null) {
            if (null == mWXSDKInstance) {
                return;
            }
            if (event.type.equals("notify.event.group.update.displayName")) {
                mWXSDKInstance.fireGlobalEventCallback("notify.event.group.update.displayName", (Map) event.content);
            }

            if (event.type.equals("notify.event.group.update.myPetName")) {
                mWXSDKInstance.fireGlobalEventCallback("notify.event.group.update.myPetName", (Map) event.content);
            }
        }
    }

    /**
     * A null or empty batch is ignored. Otherwise the stored callback gets {"messageCountChanged":
     * "messageCountChanged"} through invokeAndKeepAlive, which keeps it usable for later batches.
     * The page also receives the "messageCountChanged" global event with no parameters.
     */
    @Override
    public void onMessageArrive(List<Message> list) {
        if(CollectionUtil.isEmpty(list)){
            return;
        }
        if(callback != null) {
            callback.invokeAndKeepAlive(new JSONObject(){
                {
                    put("messageCountChanged", KEY_CHANGED);
                }
            });
        }
        if(list.size() > 0) {
            for (Message message : list) {
                message.getSender();
            }
            if(mWXSDKInstance != null) {
                mWXSDKInstance.fireGlobalEventCallback("messageCountChanged",null);
            }
        }
    }

    @Override
    public void onMessageSend(List<SendMessageProgress> list) {
    }

    @Override
    public void onMessageDeleteByConversation(List<NtfDeleteConversationMessage> list) {

    }

    @Override
    public void onMessageUpdate(List<NtfMessageUpdate> list) {

    }

    @Override
    public void onMessageDelete(List<NtfMessageStatusUpdate> list) {

    }

    @Override
    public void onMessageRevoke(List<NtfMessageStatusUpdate> list) {

    }

    @Override
    public void onMessageReadStatus(List<NtfMessageReadState> list) {

    }

    @Override
    public void onMessageDeleteByTag(List<String> list) {

    }
}
