/*
 * Wires one account into the data SDK under the "im_cc" data type, then registers chat-side
 * services for that account. initialize reads the account's user id and account type once and
 * injects a dependency provider whose getters build the Ripple database description, the sync-init
 * adapters, the data service, and the relation, group and profile adapters. It also injects an
 * extension provider for the extension service. After injection it registers open points and puts
 * a single-chat profile adapter, a goods-save provider, a share service and a data-provider hook
 * into GlobalContainer, with SearchConfig initialised for the identifier along the way.
 */
package com.taobao.message.init;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taobao.message.account.AccountContainer;
import com.taobao.message.adapter.relation.im.relation.impl.RelationIMAdapterImpl;
import com.taobao.message.adapter.relation.im.relation.sync.IMRelationInitAdapterImpl;
import com.taobao.message.biz.CCOpenPointImplRegister;
import com.taobao.message.biz.share.ShareMessageService;
import com.taobao.message.biz.share.ShareMessageServiceImpl;
import com.taobao.message.business.relation.util.RelationUtil;
import com.taobao.message.chatbiz.MsgCompatWeexFeatureProviderHook;
import com.taobao.message.datasdk.kit.provider.DataSDKDependencyProvider;
import com.taobao.message.datasdk.kit.provider.group.IGroupAdapter;
import com.taobao.message.datasdk.kit.provider.init.adapter.IConversationInitAdapter;
import com.taobao.message.datasdk.kit.provider.init.adapter.IGroupInitAdapter;
import com.taobao.message.datasdk.kit.provider.init.adapter.IMessageInitAdapter;
import com.taobao.message.datasdk.kit.provider.init.adapter.IProfileInitAdapter;
import com.taobao.message.datasdk.kit.provider.init.adapter.IRelationInitAdapter;
import com.taobao.message.datasdk.kit.provider.profile.IProfileAdapter;
import com.taobao.message.datasdk.kit.provider.profile.ISingleChatProfileAdapter;
import com.taobao.message.datasdk.kit.provider.relation.IRelationAdapter;
import com.taobao.message.datasdk.kit.provider.ripple.IRippleConversationAdapter;
import com.taobao.message.datasdk.kit.provider.ripple.IRippleMessageAdapter;
import com.taobao.message.datasdk.kit.provider.ripple.RippleDBProvider;
import com.taobao.message.datasdk.kit.provider.ripple.openpoint.MessageSaveGoodsOpenProvider;
import com.taobao.message.group_adapter.group_sdk_adapter.GroupAdapterImpl;
import com.taobao.message.group_adapter.sync_adapter.GroupInitAdapterImpl;
import com.taobao.message.im_adapter.ripple_adapter.conversation.ImRippleConversationAdapter;
import com.taobao.message.im_adapter.ripple_adapter.message.ImRippleMessageAdapter;
import com.taobao.message.im_adapter.sync_adapter.ImConversationInitAdapterImpl;
import com.taobao.message.im_adapter.sync_adapter.ImMessageInitAdapterImpl;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.platform.dataprovider.list_data_provider.IDataProviderHook;
import com.taobao.message.platform.service.DataSDKEntry;
import com.taobao.message.platform.service.GlobalInitLifeCallbackDispatchAdapter;
import com.taobao.message.platform.service.impl.IMServiceExtImpl;
import com.taobao.message.platform.service.impl.IMServiceImpl;
import com.taobao.message.ripple.base.adapter.relation.IRelationOrangeConfig;
import com.taobao.message.service.inter.DataSDKExtDependencyProvider;
import com.taobao.message.service.inter.DataSDKExtService;
import com.taobao.message.service.inter.DataSDKService;
import com.taobao.message.service.inter.Target;
import com.taobao.message.uibiz.goods.GoodsOpenProviderImpl;
import com.taobao.mseeage.adapter.profile.impl.ProfileAdapterCCImpl;
import com.taobao.mseeage.adapter.singlechat.ISingleChatBusinessProfileConfig;
import com.taobao.mseeage.adapter.singlechat.SingleChatBusinessProfileAdapter;

import java.util.List;
import java.util.Map;

public class CCMessageInitialize {
    private static final String TAG = "CCMessageInitialize";

    /**
     * Both values are read through AccountContainer with the same identifier and turned into
     * strings. Every anonymous provider below captures them, so later getter calls reuse the
     * values read here instead of reading the account again.
     */
    public static void initialize(String identifier,String type){
        String userId =
                String.valueOf(AccountContainer.getInstance().getAccount(identifier).getUserId());
        String accountType =
                String.valueOf(AccountContainer.getInstance().getAccount(identifier).getAccountType());
        // The data type passed to injection and to the Ripple, group, profile and service objects
        // is fixed at "im_cc". The caller's type reaches the sync-init adapters, the relation
        // adapter and the objects registered after injection. Each getter builds a new object on
        // every call.
        DataSDKEntry.inject(identifier, "im_cc", new DataSDKDependencyProvider() {
            @NonNull
            @Override
            public RippleDBProvider getRippleDBProvider() {
                // The same database description is returned for every account, because
                // DefaultRippleDBProvider takes no identifier or type.
                return new DefaultRippleDBProvider();
            }

            @Nullable
            @Override
            public IConversationInitAdapter getConversationInitAdapter() {
                // Each sync-init adapter is wrapped in a GlobalInitLifeCallbackDispatchAdapter
                // tied to the identifier, and the inner adapter receives the identifier, the type,
                // the user id and the account type. The group, message and relation getters below
                // follow the same pattern.
                return new GlobalInitLifeCallbackDispatchAdapter(identifier, new ImConversationInitAdapterImpl(identifier, type, userId,accountType));
            }

            @Nullable
            @Override
            public IGroupInitAdapter getGroupInitAdapter() {
                return new GlobalInitLifeCallbackDispatchAdapter(identifier, new GroupInitAdapterImpl(identifier, type, userId,accountType));
            }

            @Nullable
            @Override
            public IMessageInitAdapter getMessageInitAdapter() {
                return new GlobalInitLifeCallbackDispatchAdapter(identifier, new ImMessageInitAdapterImpl(identifier, type, userId,accountType));
            }

            @Nullable
            @Override
            public IRelationInitAdapter getRelationInitAdapter() {
                // Unlike the conversation, group and message init adapters, the relation one takes
                // an extra true argument.
                return new GlobalInitLifeCallbackDispatchAdapter(identifier, new IMRelationInitAdapterImpl(identifier, type, userId,accountType, true));
            }

            @Nullable
            @Override
            public DataSDKService getDataSDKService() {
                // The data service is bound to the identifier and "im_cc" only; it does not
                // receive the user id or account type.
                return new IMServiceImpl(identifier, "im_cc");
            }

            @Override
            public IRippleMessageAdapter getRippleMessageAdapter() {
                return new ImRippleMessageAdapter(identifier, "im_cc", userId,accountType);
            }

            @Override
            public IRippleConversationAdapter getRippleConversationAdater() {
                return new ImRippleConversationAdapter(identifier, "im_cc", userId,accountType);
            }

            @Override
            public IRelationAdapter getRelationAdapter() {
                // The relation adapter's target is built from the captured account type and user
                // id. Its biz map is read from RelationUtil on each getBizMap call rather than
                // fixed when the adapter is built.
                return new RelationIMAdapterImpl(Target.obtain(accountType, userId), identifier, type, new IRelationOrangeConfig() {
                    @Override
                    public Map<String, List<String>> getBizMap() {
                        return RelationUtil.getOrangeRelationBizType();
                    }
                });
            }

            @Override
            public IGroupAdapter getGroupAdapter() {
                return new GroupAdapterImpl(identifier, "im_cc", userId,accountType);
            }

            @Override
            public IProfileAdapter getProfileAdapter() {
                // The profile adapter gets the identifier and "im_cc" but not the user id or
                // account type, unlike the group and Ripple adapters.
                return new ProfileAdapterCCImpl(identifier, "im_cc",0L);
            }

            @Nullable
            @Override
            public IProfileInitAdapter getProfileInitAdapter() {
                // No profile init adapter is supplied, so this getter returns null, as its
                // @Nullable annotation allows.
                return null;
            }
        }, new DataSDKExtDependencyProvider() {
            @Override
            public DataSDKExtService getDataSDKExtService() {
                // The extension service is bound to the same identifier and "im_cc" pair as
                // getDataSDKService.
                return new IMServiceExtImpl(identifier, "im_cc");
            }
        },true,true,true);

        //注册 Open Point
        CCOpenPointImplRegister.register(identifier, "im_cc", userId,accountType);

        // The single-chat profile adapter is built once here, not on demand. Its config list is
        // fetched from RelationUtil each time getProfileConfig is called.
        SingleChatBusinessProfileAdapter singleChatBusinessProfileAdapter = new SingleChatBusinessProfileAdapter(userId , identifier ,  type ,new ISingleChatBusinessProfileConfig() {
            @Override
            public List<String> getProfileConfig() {
                return RelationUtil.getIMSingleBizTypeList();
            }
        } );
        // The adapter is keyed by interface, identifier and type, so a lookup must use the same
        // identifier and type that were passed to initialize.
        GlobalContainer.getInstance().register(ISingleChatProfileAdapter.class, identifier, type,singleChatBusinessProfileAdapter);

        SearchConfig.init(identifier);
        // The goods-save provider is registered under the same identifier and type key as the
        // single-chat profile adapter.
        GlobalContainer.getInstance().register(MessageSaveGoodsOpenProvider.class, identifier, type,new GoodsOpenProviderImpl(identifier,type));

        // ShareMessageService is registered by interface alone, without identifier or type, unlike
        // the registrations around it.
        GlobalContainer.getInstance().register(ShareMessageService.class,new ShareMessageServiceImpl(identifier,type));

        // The data-provider hook is keyed by identifier and type, like the other per-account
        // registrations.
        GlobalContainer.getInstance().register(IDataProviderHook.class,identifier,type,new MsgCompatWeexFeatureProviderHook());
    }

}
