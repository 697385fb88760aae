/*
 * Ties a BcChatEventListener to the chat component's lifetime. Mounting builds the listener from
 * the feature's account, context, params, target and conversation fields. It then registers the
 * listener on the channel held under BcEventService in the global container. Unmounting removes it
 * again. If no channel is registered, nothing is added and unmount has nothing to remove.
 */
package com.taobao.message.uibiz.chat.pass;

import android.support.annotation.NonNull;

import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.chat.ChatBizFeature;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.datasdk.facade.bc.BcEventService;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.tools.support.EventChannelSupport;

@ExportExtension
public final class BCEventFeature extends ChatBizFeature {
    public static final String NAME = "extension.message.chat.bcEvent";

    private static final String TAG = "BCEventFeature";

    private BcChatEventListener chatEventListener;

    private MessageFlowContract.IMessageFlow mMessageFlow;

    @Override
    public void componentWillMount(@NonNull AbsComponentGroup componentGroup) {
        super.componentWillMount(componentGroup);
        addChatEventListener();
    }

    @Override
    public void componentWillUnmount() {
        super.componentWillUnmount();
        removeChatEventListener();
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    /**
     * add bc chat event listener
     */
    private void addChatEventListener() {
        EventChannelSupport eventChannelSupport = (EventChannelSupport) GlobalContainer.getInstance().get(BcEventService.class);
        if(eventChannelSupport != null){
            // The listener stores this same mParam bundle, so dispatched target ids it writes
            // there are visible to other holders of the bundle.
            chatEventListener = new BcChatEventListener(mIAccount, mContext, mParam, mTarget, mIdentity, mDataSource, mTargetNick, mConversationCode);
            eventChannelSupport.addEventListener(chatEventListener);
        }
    }

    /**
     * remove bc chat event listener
     */
    private void removeChatEventListener() {
        EventChannelSupport eventChannelSupport = (EventChannelSupport) GlobalContainer.getInstance().get(BcEventService.class);
        if(eventChannelSupport != null) {
            // This guards the case where mount found no channel, so no listener was ever created.
            if (chatEventListener != null) {
                eventChannelSupport.removeEventListener(chatEventListener);
            }
        }
    }
}
