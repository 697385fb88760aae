/*
 * Checks message read status whenever the message flow stops scrolling. On mount it waits for the
 * component registered as DefaultChatComponent and builds a BcMessageReadHelper around its message
 * flow. Each MPEventMsgFlowScrollIdle event then calls checkMessageReadStatus.
 */
package com.taobao.message.chatbiz.feature.bc;

import android.support.annotation.NonNull;

import com.taobao.message.chatbiz.feature.ChatBizFeature;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.ui.biz.MessageFlowWithInputOpenComponent;
import com.taobao.message.ui.chat.BcMessageReadHelper;
import com.taobao.message.ui.layer.ChatLayer;
import com.taobao.message.ui.messageflow.MessageFlowOpenComponent;

@ExportExtension
public class MsgReadFeature extends ChatBizFeature {

    public static final String NAME = "extension.message.chat.msgRead";

    private MessageFlowOpenComponent msgFlowComponent;
    private BcMessageReadHelper msgReadHelper;

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public void componentWillMount(@NonNull ChatLayer layer) {
        super.componentWillMount(layer);
        // The component arrives asynchronously; the subscription is kept in mDisposables and
        // replaces both fields each time it emits.
        mDisposables.add(observeComponentById("DefaultChatComponent", MessageFlowWithInputOpenComponent.class).e(component -> {
            msgFlowComponent = component.getMessageFlowOpenComponent();
            msgReadHelper = new BcMessageReadHelper(msgFlowComponent, mIdentity, mDataSource);
        }));
    }

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        if (equalsEvent(event, "MPEventMsgFlowScrollIdle")) {
            // Before the component is known a scroll-idle event returns false without reaching
            // super.
            if (msgFlowComponent == null) {
                return false;
            }
            if (msgReadHelper == null) {
                // Recreates the helper if it is missing while the flow component is set.
                msgReadHelper = new BcMessageReadHelper(msgFlowComponent, mIdentity, mDataSource);
            }
            msgReadHelper.checkMessageReadStatus();
        }
        // Every event other than the early return above is forwarded to super.
        return super.handleEvent(event);
    }
}
