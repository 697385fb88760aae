/*
 * Links BcMessageReadHelper to the chat screen. On mount it waits for the DefaultChatComponent,
 * takes that component's message flow and builds a helper for it. On each list-scroll-idle event
 * it asks the helper to check read status, then passes the event on to the base handler.
 */
package com.taobao.message.uibiz.chat.feature;

import android.support.annotation.NonNull;

import com.taobao.message.chat.api.component.chat.ChatContract;
import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.chat.ChatBizFeature;
import com.taobao.message.chat.component.chat.CommonBizFeature;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.event.BubbleEvent;

import io.reactivex.functions.Consumer;

@ExportExtension
public class MsgReadFeature extends ChatBizFeature{
    public static final String NAME = "extension.message.chat.msgRead";

    private BcMessageReadHelper msgReadHelper;
    private MessageFlowContract.IMessageFlow msgFlowComponent;

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        if(CommonBizFeature.equalsEvent(event, "event.message.msgflow.listScrollIdle")){
            // Until the chat component has been observed there is no flow, so the event returns
            // false and does not reach super.
            if(msgFlowComponent == null){
                return false;
            }
            // Creates the helper lazily if a flow exists but no helper has been built yet.
            if(msgReadHelper == null){
                msgReadHelper = new BcMessageReadHelper(msgFlowComponent, mIdentity, mDataSource);
            }
            msgReadHelper.checkMessageReadStatus();
        }
        return super.handleEvent(event);
    }

    @Override
    public void componentWillMount(@NonNull AbsComponentGroup componentGroup) {
        super.componentWillMount(componentGroup);

        // The subscription is added to mDisposables. Each emission replaces both the flow and the
        // helper, and each new helper registers its own list listener on that flow.
        mDisposables.add(observeComponentById("DefaultChatComponent", ChatContract.IChat.class)
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        ChatContract.IChat chat = (ChatContract.IChat) o;
                        msgFlowComponent = chat.getMessageFlowInterface();
                        msgReadHelper = new BcMessageReadHelper(msgFlowComponent, mIdentity, mDataSource);
                    }
                }));
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

}
