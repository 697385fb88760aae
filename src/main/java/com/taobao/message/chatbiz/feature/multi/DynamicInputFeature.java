/*
 * Installs a per-page DynamicChatInputProviderImpl as the chat input provider held by
 * ChatConfigManager. On mount the feature injects mGroupService, builds the provider from the
 * page's biz type, data source, entity type, target and group service, and makes it the provider
 * in effect. It then hands the provider the DefaultChatComponent once that appears. The static
 * counter and list are shared by every instance, so with several chat pages open the most recently
 * mounted page's provider wins. On unmount the feature drops its own provider and falls back to
 * the latest one still registered.
 */
package com.taobao.message.chatbiz.feature.multi;

import android.support.annotation.NonNull;

import com.taobao.message.chatbiz.ChatConfigManager;
import com.taobao.message.chatbiz.chatinput.DynamicChatInputProviderImpl;
import com.taobao.message.chatbiz.feature.ChatBizFeature;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.annotation.annotaion.Service;
import com.taobao.message.container.annotation.model.InjectHelper;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.service.inter.group.GroupService;
import com.taobao.message.ui.biz.MessageFlowWithInputOpenComponent;
import com.taobao.message.ui.layer.ChatLayer;

import java.util.ArrayList;
import java.util.List;

@ExportExtension
public class DynamicInputFeature extends ChatBizFeature {

    public static final String NAME = "extension.message.chat.dynamicInput";
    private static final String TAG = "DynamicInputFeature";

    @Service(dataSource = "im_cc")
    public GroupService mGroupService;

    /**
     * Mounts minus unmounts across all instances. Reaching zero, not an empty list, is what clears
     * the provider.
     */
    private static int providerRegCount = 0;
    /**
     * Providers of the mounted pages, in mount order; the last one is the one in effect.
     */
    private static final List<DynamicChatInputProviderImpl> registeredProviders = new ArrayList<>();
    private DynamicChatInputProviderImpl dynamicChatInputProvider;

    @Override
    public void componentWillMount(@NonNull ChatLayer chatLayer) {
        super.componentWillMount(chatLayer);
        // Injection must come before registerInputProvider, because the provider receives
        // mGroupService at construction and would otherwise get the field's unset value.
        InjectHelper.inject(this, mIdentity);

        registerInputProvider();

        mDisposables.add(observeComponentById("DefaultChatComponent", MessageFlowWithInputOpenComponent.class)
                .a(messageFlowWithInputOpenComponent -> {
                    // dynamicChatInputProvider was assigned in registerInputProvider before this
                    // subscription was made, so the callback always finds this page's provider.
                    dynamicChatInputProvider.setMessageFlowWithInputOpenComponent(messageFlowWithInputOpenComponent);
                }, throwable -> MessageLog.e(TAG, throwable.toString())));
    }

    private void registerInputProvider() {
        // The counter is raised, the provider is appended to the shared list, and the provider is
        // set as the global one, all in the same call.
        providerRegCount++;
        dynamicChatInputProvider = new DynamicChatInputProviderImpl(mBizType, mDataSource, mEntityType, mTarget, mGroupService);
        registeredProviders.add(dynamicChatInputProvider);
        ChatConfigManager.getInstance().setChatInputProvider(dynamicChatInputProvider);
    }

    private void unRegisterInputProvider() {
        // The global provider is cleared only when the last mounted page unmounts; earlier
        // unmounts install the provider of the latest page still mounted.
        providerRegCount--;
        registeredProviders.remove(dynamicChatInputProvider);
        // Example: pages A then B mount, giving count 2 and list [A, B], with B in effect. When B
        // unmounts, the count is 1, the list is [A], and A is installed. When A unmounts, the
        // count is 0 and the provider becomes null.
        if (providerRegCount == 0) {
            //only unregister when all chat page unRegister;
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

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }
}
