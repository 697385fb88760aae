/*
 * Turns on message forwarding in the chat flow when a message bubble is long-pressed. The feature
 * keeps the chat component delivered at mount. On each long press it makes a new menu service,
 * points the service's time and forward menu listeners at that component's message flow, and
 * switches the flow's forward option on. A named event is never consumed here and always continues
 * to super.handleEvent.
 */
package com.taobao.message.chatbiz.feature.multi;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.taobao.message.chatbiz.feature.ChatBizFeature;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.ui.biz.MessageFlowWithInputOpenComponent;
import com.taobao.message.ui.event.MessageMenuItemServiceImpl;
import com.taobao.message.ui.layer.ChatLayer;
import com.taobao.message.ui.menuitem.IMessageMenuItemService;
import com.taobao.message.ui.messageflow.MessageFlowOpenComponent;
import com.taobao.message.ui.messageflow.base.MessageFlowViewContract;

import io.reactivex.functions.Consumer;

@ExportExtension
public class MsgLongClickForwardFeature extends ChatBizFeature {
    public static final String NAME = "extension.message.chat.msgLongClickForward";
    /**
     * Set by the consumer registered at mount; null until "DefaultChatComponent" is delivered.
     */
    private MessageFlowWithInputOpenComponent mMessageFlowWithInputOpenComponent;

    @Override
    public void componentWillMount(@NonNull ChatLayer layer) {
        super.componentWillMount(layer);
        mDisposables.add(observeComponentById("DefaultChatComponent", MessageFlowWithInputOpenComponent.class).e(new Consumer<MessageFlowWithInputOpenComponent>(){

            @Override
            public void accept(MessageFlowWithInputOpenComponent component) {
                mMessageFlowWithInputOpenComponent = component;
            }
        }));
    }

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        if (event != null && !TextUtils.isEmpty(event.name)) {
            switch (event.name) {
                case "MPMMIEventBubbleLongPress":
                    // The event data is not read; any long press with this name runs the setup,
                    // then falls through to super.
                    handleMessageLongClickEvent();
                    break;
            }
            return super.handleEvent(event);
        }
        return false;
    }


    private void handleMessageLongClickEvent() {
        // A fresh service is built on every long press rather than kept in a field.
        IMessageMenuItemService<MessageFlowViewContract.Interface> iMessageMenuItemService = new MessageMenuItemServiceImpl(mContext, mIdentity, mDataSource, mMessageFlowWithInputOpenComponent.getMessageFlowOpenComponent(), mMessageFlowWithInputOpenComponent.getExpressionComponent());
        iMessageMenuItemService.setMessageTimeMenuItemListener(mMessageFlowWithInputOpenComponent.getMessageFlowOpenComponent());
        MessageFlowOpenComponent messageFlowOpenComponent = mMessageFlowWithInputOpenComponent.getMessageFlowOpenComponent();
        // Forward display is switched on before the flow component is registered as the forward
        // menu listener.
        messageFlowOpenComponent.showOrHideForward(true);
        iMessageMenuItemService.setMessageForwardMenuItemListener(messageFlowOpenComponent);
    }

    @Override
    public long delayInitTime() {
        // Reports a fixed init delay of 300.
        return 300;
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }
}
