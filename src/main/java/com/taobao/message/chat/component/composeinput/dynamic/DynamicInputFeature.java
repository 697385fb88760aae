/*
 * Chat feature that, while mounted, makes ChatConfigManager use a DynamicChatInputProviderImpl
 * built from its conversation's biz type, identity, status, entity type and target. Mounting looks
 * up the group member service, registers the provider, then waits for "DefaultChatComponent" to
 * wire the provider to the chat component. Unmounting removes its provider and restores the most
 * recently registered remaining one, or clears it when the count reaches zero. The count and the
 * provider list are static, so they are shared by every instance.
 */
package com.taobao.message.chat.component.composeinput.dynamic;

import android.support.annotation.NonNull;

import com.taobao.message.chat.api.component.chat.ChatContract;
import com.taobao.message.chat.component.chat.ChatBizFeature;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.inter.IGroupMemberServiceFacade;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.MessageLog;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

@ExportExtension
public class DynamicInputFeature extends ChatBizFeature {

    public static final String NAME = "extension.message.chat.dynamicInput";

    private static final String TAG = "DynamicInputFeature";

    private DynamicChatInputProviderImpl dynamicChatInputProvider;

    public IGroupMemberServiceFacade groupMemberServiceFacade;

    /**
     * Static count of registrations across all instances, incremented on each mount and
     * decremented on each unmount.
     */
    private static int providerRegCount;

    /**
     * Providers of the mounted features, in mount order; the last one is the one in use.
     */
    private static final List<DynamicChatInputProviderImpl> registeredProviders = new ArrayList<>();

    private void registerInputProvider() {
        providerRegCount ++;
        // Status defaults to 0 without a conversation. groupMemberServiceFacade must be looked up
        // before this runs, which componentWillMount does.
        dynamicChatInputProvider =
            new DynamicChatInputProviderImpl(this.mBizType, this.mIdentity, (null != mConversation) ? mConversation.getStatus() : 0, mEntityType, mTarget,
                groupMemberServiceFacade);
        registeredProviders.add(dynamicChatInputProvider);
        ChatConfigManager.getInstance().setChatInputProvider(dynamicChatInputProvider);
    }

    private void unRegisterInputProvider() {
        providerRegCount --;
        registeredProviders.remove(dynamicChatInputProvider);
        // Example: A mounts, then B, so B is active. Unmounting B leaves count 1 and list [A], and
        // A is restored. Unmounting A then brings the count to 0 and clears the provider.
        // Unmounting A while B is still mounted sets B again.
        if (0 == providerRegCount) {
            ChatConfigManager.getInstance().setChatInputProvider(null);
        } else if (!registeredProviders.isEmpty()) {
            ChatConfigManager.getInstance().setChatInputProvider(registeredProviders.get(registeredProviders.size() - 1));
        }
    }

    @Override
    public void componentWillUnmount() {
        super.componentWillUnmount();
        unRegisterInputProvider();
    }

    @Override
    public void componentWillMount(@NonNull AbsComponentGroup componentGroup) {
        super.componentWillMount(componentGroup);
        // When the facade is missing, the member service stays null, and the provider then reports
        // lists without a role lookup.
        IDataSDKServiceFacade facade = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, mIdentity, mDataSource);
        if (null != facade) {
            groupMemberServiceFacade = facade.getGroupMemberService();
        }
        // Registration happens before the chat component arrives, so the provider can serve lists
        // before setMessageFlowWithInputOpenComponent runs.
        registerInputProvider();
        // The provider gets its chat component only when this observable emits; errors are only
        // logged.
        Disposable sendButtonDisposable = observeComponentById("DefaultChatComponent", ChatContract.IChat.class).subscribe(new Consumer<ChatContract.IChat>() {
            @Override
            public void accept(ChatContract.IChat iChat) throws Exception {
                dynamicChatInputProvider.setMessageFlowWithInputOpenComponent(iChat);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                MessageLog.e(TAG, throwable.toString());
            }
        });
        // The subscription is kept in mDisposables so it is tracked with the feature's other
        // subscriptions.
        mDisposables.add(sendButtonDisposable);
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }
}
