/*
 * Hooks the Imba IM channel into the data SDK for one account identifier and type. initialize
 * reads the account's user id and account type, passes DataSDKEntry.inject a dependency provider
 * and an ext provider whose factory methods build Imba adapters and services bound to those
 * values, and then registers the Imba open points. The factory methods build a fresh object on
 * every call. The group, message and profile init adapters are left null, while the conversation
 * and relation init adapters are wrapped in a GlobalInitLifeCallbackDispatchAdapter.
 */
package com.taobao.message.init;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taobao.message.account.AccountContainer;
import com.taobao.message.adapter.imba.impl.ImbaConversationAdapterImpl;
import com.taobao.message.adapter.imba.impl.ImbaMessageAdapterImpl;
import com.taobao.message.adapter.relation.imba.impl.RelationImbaAdapterImpl;
import com.taobao.message.adapter.relation.sync.ImbaRelationInitAdapterImpl;
import com.taobao.message.adapter.sync.ImbaConversationInitAdapterImpl;
import com.taobao.message.biz.ImbaOpenPointImplRegister;
import com.taobao.message.datasdk.kit.provider.DataSDKDependencyProvider;
import com.taobao.message.datasdk.kit.provider.group.IGroupAdapter;
import com.taobao.message.datasdk.kit.provider.init.adapter.IConversationInitAdapter;
import com.taobao.message.datasdk.kit.provider.init.adapter.IGroupInitAdapter;
import com.taobao.message.datasdk.kit.provider.init.adapter.IMessageInitAdapter;
import com.taobao.message.datasdk.kit.provider.init.adapter.IProfileInitAdapter;
import com.taobao.message.datasdk.kit.provider.init.adapter.IRelationInitAdapter;
import com.taobao.message.datasdk.kit.provider.profile.IProfileAdapter;
import com.taobao.message.datasdk.kit.provider.relation.IRelationAdapter;
import com.taobao.message.datasdk.kit.provider.ripple.IRippleConversationAdapter;
import com.taobao.message.datasdk.kit.provider.ripple.IRippleMessageAdapter;
import com.taobao.message.datasdk.kit.provider.ripple.RippleDBProvider;
import com.taobao.message.group_adapter.group_sdk_adapter.GroupAdapterImpl;
import com.taobao.message.platform.service.DataSDKEntry;
import com.taobao.message.platform.service.GlobalInitLifeCallbackDispatchAdapter;
import com.taobao.message.platform.service.impl.ImbaServiceExtImpl;
import com.taobao.message.platform.service.impl.ImbaServiceImpl;
import com.taobao.message.service.inter.DataSDKExtDependencyProvider;
import com.taobao.message.service.inter.DataSDKExtService;
import com.taobao.message.service.inter.DataSDKService;
import com.taobao.message.service.inter.Target;
import com.taobao.mseeage.adapter.profile.impl.ProfileAdapterImbaImpl;

public class ImbaMessageInitialize {

    private static final String TAG = "ImbaMessageInitialize";
    public static void initialize(final String identifier, final String type) {
        // User id and account type are read once here and captured by most factory methods below,
        // so those objects see the values from initialize time.
        final String userId = String.valueOf(AccountContainer.getInstance().getAccount(identifier).getUserId());
        final String accountType = String.valueOf(AccountContainer.getInstance().getAccount(identifier).getAccountType());

        // The three trailing boolean flags are passed through to DataSDKEntry.inject as given.
        DataSDKEntry.inject(identifier, type, new DataSDKDependencyProvider() {
            @NonNull
            @Override
            public RippleDBProvider getRippleDBProvider() {
                // Every call returns a new DefaultRippleDBProvider.
                return new DefaultRippleDBProvider();
            }

            @Nullable
            @Override
            public IConversationInitAdapter getConversationInitAdapter() {
                // The Imba conversation init adapter is wrapped in a dispatch adapter keyed by
                // identifier, and the relation init adapter below is wrapped the same way.
                return new GlobalInitLifeCallbackDispatchAdapter(identifier, new ImbaConversationInitAdapterImpl(identifier, type, userId, accountType));
            }

            @Nullable
            @Override
            public IRelationInitAdapter getRelationInitAdapter() {
                // The trailing true is passed straight to ImbaRelationInitAdapterImpl.
                return new GlobalInitLifeCallbackDispatchAdapter(identifier, new ImbaRelationInitAdapterImpl(identifier, type, userId, accountType, true));
            }

            @Nullable
            @Override
            public IGroupInitAdapter getGroupInitAdapter() {
                // Group, message and profile init adapters are returned as null, which the
                // @Nullable contract permits.
                return null;
            }

            @Nullable
            @Override
            public IMessageInitAdapter getMessageInitAdapter() {
                return null;
            }

            @Nullable
            @Override
            public IProfileInitAdapter getProfileInitAdapter() {
                return null;
            }

            @Nullable
            @Override
            public DataSDKService getDataSDKService() {
                // Each call yields a new ImbaServiceImpl for this identifier and type.
                return new ImbaServiceImpl(identifier, type);
            }

            @Override
            public IRippleMessageAdapter getRippleMessageAdapter() {
                // Unlike most factories, this one re-reads the user id from AccountContainer each
                // time it is called instead of using the captured userId.
                return new ImbaMessageAdapterImpl(identifier, type, String.valueOf(AccountContainer.getInstance().getAccount(identifier).getUserId()));
            }

            @Override
            public IRippleConversationAdapter getRippleConversationAdater() {
                // User id and account type are likewise re-read from AccountContainer on every
                // call here.
                return new ImbaConversationAdapterImpl(identifier, type, String.valueOf(AccountContainer.getInstance().getAccount(identifier).getUserId()),
                                                       String.valueOf(AccountContainer.getInstance().getAccount(identifier).getAccountType()));
            }

            @Override
            public IRelationAdapter getRelationAdapter() {
                // Target.obtain takes account type first, then user id.
                return new RelationImbaAdapterImpl(Target.obtain(accountType, userId), identifier, type);
            }

            @Override
            public IGroupAdapter getGroupAdapter() {
                // Group and profile adapters use the user id and account type captured in
                // initialize.
                return new GroupAdapterImpl(identifier, type, userId, accountType);
            }

            @Override
            public IProfileAdapter getProfileAdapter() {
                return new ProfileAdapterImbaImpl(identifier, type, userId, accountType);
            }
        }, new DataSDKExtDependencyProvider() {
            @Override
            public DataSDKExtService getDataSDKExtService() {
                return new ImbaServiceExtImpl(identifier, type);
            }
        }, true, false,true);

        // Open points are registered only after inject returns, with the same identifier, type,
        // user id and account type.
        ImbaOpenPointImplRegister.register(identifier, type, userId, accountType);
    }


}
