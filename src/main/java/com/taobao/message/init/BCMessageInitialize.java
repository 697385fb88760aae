/*
 * Sets up the BC conversation stack for one account identifier and type. It first registers a
 * network adapter, together with its account, conversation and message adapters, under im_bc. It
 * then injects the data SDK dependencies for the identifier and type pair. Last, it registers
 * open-point implementations, push-notify services, data hooks and an event service in
 * GlobalContainer. The network adapter must be registered first because later steps fetch it back
 * from WxNetAdapterContainer, and the account for the identifier must already exist in
 * AccountContainer, since its nick and long nick are read without a null check.
 */
package com.taobao.message.init;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.alibaba.mobileim.wxadpter.WxNetInitManager;
import com.alibaba.mobileim.wxadpter.datasource.WxNetAdapterContainer;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.biz.BCOpenPointImplRegister;
import com.taobao.message.biz.BcEventService;
import com.taobao.message.biz.IShopGuideProfileService;
import com.taobao.message.biz.bc_content_empty.BCEmptyContentHandle;
import com.taobao.message.biz.notify.conversation.IConvPushNotifyService;
import com.taobao.message.biz.notify.msg.IMsgPushNotifyService;
import com.taobao.message.biz.openpointimpl.BCCustomConversationOperaImpl;
import com.taobao.message.biz.openpointimpl.BCCustomDBOperateImpl;
import com.taobao.message.biz.profile.ProfileAdapterBCImpl;
import com.taobao.message.chatbiz.DataProviderHook;
import com.taobao.message.datasdk.im.openpoint.IMConverationCustomeOperate;
import com.taobao.message.datasdk.im.openpoint.IMCustomDBOperate;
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
import com.taobao.message.datasdk.kit.provider.ripple.openpoint.MessageSaveGoodsOpenProvider;
import com.taobao.message.init.provider.BcEventServiceImpl;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.mp_data_provider_ext.message.BCContentEmptyHandlerHook;
import com.taobao.message.platform.dataprovider.list_data_provider.IDataProviderHook;
import com.taobao.message.platform.service.DataSDKEntry;
import com.taobao.message.platform.service.impl.IMServiceExtImpl;
import com.taobao.message.platform.service.impl.IMServiceImpl;
import com.taobao.message.service.inter.DataSDKExtDependencyProvider;
import com.taobao.message.service.inter.DataSDKExtService;
import com.taobao.message.service.inter.DataSDKService;
import com.taobao.message.ui.biz.dynamiccard.bc.action.bc_content_empty_handle.BCEmptyContentHandleImpl;
import com.taobao.message.uibiz.goods.GoodsOpenProviderImpl;
import com.taobao.message.wangxin.business.conversation.TbWanXinConversationAdapter;

/**
 * Holds no state; its one static method does all the work.
 */
public class BCMessageInitialize {

    /**
     * Some registrations fix the namespace as "im_bc" while others use type, so the adapter
     * lookups by type in the injected provider find the adapter registered on the next line only
     * when type is "im_bc".
     */
    public static void initialize(final String identifier, final String type) {
        WxNetAdapterContainer.getInstance().registerWxNetAdapter(identifier, "im_bc", new TbWanXinConversationAdapter(identifier, "im_bc"));
        //注册BC会话账号
        WxNetInitManager.registerAccountAdapter(identifier, "im_bc");
        //注册BC会话
        WxNetInitManager.registerConversationAdapter(identifier, "im_bc");
        WxNetInitManager.registerMessageAdapter(identifier, "im_bc");
        // Concatenating with "" turns the long nick into a String whatever its declared type; this
        // selfId is used only by BCOpenPointImplRegister below.
        String selfId = AccountContainer.getInstance().getAccount(identifier).getLongNick() + "";
        // This instance serves IShopGuideProfileService lookups for the pair; the data SDK gets
        // separate instances from getProfileAdapter, which always passes "im_bc" instead of type.
        ProfileAdapterBCImpl bcProfileAdapter = new ProfileAdapterBCImpl(identifier, type, "im_cc", AccountContainer.getInstance().getAccount(identifier).nick());
        GlobalContainer.getInstance().register(IShopGuideProfileService.class, identifier, type, bcProfileAdapter);
        // DataSDKEntry calls the provider methods, not this method. The getters that construct
        // objects build a new one on each call, while the two ripple adapter getters look the
        // network adapter up by identifier and type. The three trailing boolean flags are passed
        // as false.
        DataSDKEntry.inject(identifier, type, new DataSDKDependencyProvider() {
                                @NonNull
                                @Override
                                public RippleDBProvider getRippleDBProvider() {
                                    return new  DefaultRippleDBProvider();
                                }

                                @Nullable
                                @Override
                                public DataSDKService getDataSDKService() {
                                    return new IMServiceImpl(identifier, type);
                                }

                                @Override
                                public IRippleMessageAdapter getRippleMessageAdapter() {
                                    // The message adapter and the conversation adapter come from
                                    // the same container lookup with the same key.
                                    return WxNetAdapterContainer.getInstance().getWxNetAdapter(identifier, type);
                                }

                                @Override
                                public IRippleConversationAdapter getRippleConversationAdater() {
                                    return WxNetAdapterContainer.getInstance().getWxNetAdapter(identifier, type);
                                }

                                @Override
                                public IProfileAdapter getProfileAdapter() {
                                    return new ProfileAdapterBCImpl(identifier, "im_bc", "im_cc", AccountContainer.getInstance().getAccount(identifier).nick());
                                }

                                @Nullable
                                @Override
                                public IConversationInitAdapter getConversationInitAdapter() {
                                    // The conversation, group, message, profile and relation init
                                    // adapters, the group adapter and the relation adapter are all
                                    // null, so the data SDK gets none of them for this pair.
                                    return null;
                                }

                                @Override
                                public IGroupAdapter getGroupAdapter() {
                                    return null;
                                }

                                @Nullable
                                @Override
                                public IGroupInitAdapter getGroupInitAdapter() {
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

                                @Override
                                public IRelationAdapter getRelationAdapter() {
                                    return null;
                                }

                                @Nullable
                                @Override
                                public IRelationInitAdapter getRelationInitAdapter() {
                                    return null;
                                }
                            },
                new DataSDKExtDependencyProvider() {
                    @Override
                    public DataSDKExtService getDataSDKExtService() {
                        return new IMServiceExtImpl(identifier, type);
                    }
                }, false, false, false);
        
        // Passes the selfId built from the account's long nick, after the data SDK has been
        // injected.
        BCOpenPointImplRegister.register(identifier, type, selfId);

        Class convPushNotifyServiceInterface = IConvPushNotifyService.class;
        // The conversation push-notify service and, on the next call, the message push-notify
        // service are both served by the network adapter fetched for im_bc, the one registered at
        // the top.
        GlobalContainer.getInstance().register(convPushNotifyServiceInterface, identifier, "im_bc", WxNetAdapterContainer.getInstance().getWxNetAdapter(identifier, "im_bc"));

        GlobalContainer.getInstance().register(IMsgPushNotifyService.class,
                identifier, "im_bc",
                WxNetAdapterContainer.getInstance().getWxNetAdapter(identifier, "im_bc"));
        // Goods saving, custom DB operations and custom conversation operations are registered
        // under the caller's type, not under the fixed im_bc.
        GlobalContainer.getInstance().register(MessageSaveGoodsOpenProvider.class,
                identifier, type, new GoodsOpenProviderImpl(identifier, type));
        GlobalContainer.getInstance().register(IMCustomDBOperate.class,
                identifier, type, new BCCustomDBOperateImpl(identifier));
        GlobalContainer.getInstance().register(IMConverationCustomeOperate.class,
                identifier, type, new BCCustomConversationOperaImpl(identifier, type));
        //添加interceptor
        GlobalContainer.getInstance().register(IDataProviderHook.class, identifier, type, new DataProviderHook());
        //拦截内容为空的消息
        GlobalContainer.getInstance().register(IDataProviderHook.class, identifier, type + "bcContentEmpty", new BCContentEmptyHandlerHook(type, identifier));
        // Registered for the same pair as the empty-content hook above. The event service after it
        // is registered without identifier or type, so each call of initialize registers a new
        // BcEventServiceImpl under the same global key.
        GlobalContainer.getInstance().register(BCEmptyContentHandle.class, identifier, type, new BCEmptyContentHandleImpl(identifier, type));
        //注册BC事件服务
        GlobalContainer.getInstance().register(BcEventService.class, new BcEventServiceImpl());
    }
}
