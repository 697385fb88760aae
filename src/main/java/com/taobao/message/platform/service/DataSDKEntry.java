/*
 * Registers one instance's adapters and services in GlobalContainer, keyed by class, identifier
 * and type, and then runs each sub-SDK's inject for that same key. inject must come before init,
 * because init looks up the DataSDKInitializer that inject registers only when needMessage is
 * true. injectOpenPoint copies the open-point providers into the DataSDKOpenPointConfig for the
 * pair. When a roam provider is given, it also swaps a node in the RippleChainExecutor found for
 * that pair. A static map keyed by identifier alone holds the lifecycle callbacks that
 * GlobalInitLifeCallbackDispatchAdapter reads for every init or rebase event.
 */
package com.taobao.message.platform.service;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taobao.message.RelationSDKInitialier;
import com.taobao.message.datasdk.ProfileSDKInitializer;
import com.taobao.message.datasdk.group.datasource.GroupSDKInitializer;
import com.taobao.message.datasdk.kit.DataSDKGlobalConfig;
import com.taobao.message.datasdk.kit.DataSDKOpenPointConfig;
import com.taobao.message.datasdk.kit.chain.INode;
import com.taobao.message.datasdk.kit.provider.DataSDKDependencyProvider;
import com.taobao.message.datasdk.kit.provider.DataSDKOpenPointProvider;
import com.taobao.message.datasdk.kit.provider.group.IGroupAdapter;
import com.taobao.message.datasdk.kit.provider.init.IRebaseHandler;
import com.taobao.message.datasdk.kit.provider.init.InitLifeCallback;
import com.taobao.message.datasdk.kit.provider.init.adapter.IConversationInitAdapter;
import com.taobao.message.datasdk.kit.provider.init.adapter.IGroupInitAdapter;
import com.taobao.message.datasdk.kit.provider.init.adapter.IMessageInitAdapter;
import com.taobao.message.datasdk.kit.provider.init.adapter.IRelationInitAdapter;
import com.taobao.message.datasdk.kit.provider.profile.IProfileAdapter;
import com.taobao.message.datasdk.kit.provider.relation.IRelationAdapter;
import com.taobao.message.datasdk.kit.provider.ripple.IRippleConversationAdapter;
import com.taobao.message.datasdk.kit.provider.ripple.IRippleMessageAdapter;
import com.taobao.message.datasdk.ripple.RippleSDKInitializer;
import com.taobao.message.datasdk.ripple.datasource.impl.RippleChainExecutor;
import com.taobao.message.datasdk.ripple.datasource.node.messagelist.MessageListRoamReplaceNode;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.service.inter.DataSDKExtDependencyProvider;
import com.taobao.message.service.inter.DataSDKExtService;
import com.taobao.message.service.inter.DataSDKService;
import com.taobao.message.service.inter.tool.support.IdentifierSupport;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Entry of DataSDK
 */
public final class DataSDKEntry {
    /**
     * Keyed by identifier only, not type, so all types under one identifier share a single
     * callback. ConcurrentHashMap rejects null keys and values, so a null identifier or callback
     * throws NullPointerException on put, and a null identifier throws on get or remove.
     */
    private static Map<String, InitLifeCallback> globalInitLifeCallback = new ConcurrentHashMap<>(8);

    /**
     * Convenience form that turns on all three optional parts: relation, group and message.
     */
    public static void inject(String identifier, String type, @NonNull DataSDKDependencyProvider dataSDKDependencyProvider, @Nullable  DataSDKExtDependencyProvider dataSDKExtDependencyProvider){
        inject(identifier, type, dataSDKDependencyProvider, dataSDKExtDependencyProvider, true, true, true);
    }

    /**
     * Each adapter is registered before the matching sub-SDK inject call for the same pair.
     * dataSDKDependencyProvider must be non-null, since its getters are called without checks.
     */
    public static void inject(String identifier, String type, @NonNull DataSDKDependencyProvider dataSDKDependencyProvider, @Nullable  DataSDKExtDependencyProvider dataSDKExtDependencyProvider, boolean needRelation, boolean needGroup, boolean needMessage){
        // Set on the global singleton config, not per identifier and type, unlike every
        // registration below.
        DataSDKGlobalConfig.getInstance().setRippleDBProvider( dataSDKDependencyProvider.getRippleDBProvider());

        //DataSDKInit
        register(IConversationInitAdapter.class, identifier, type, dataSDKDependencyProvider.getConversationInitAdapter());
        register(IMessageInitAdapter.class, identifier, type, dataSDKDependencyProvider.getMessageInitAdapter());
        register(DataSDKService.class, identifier, type, dataSDKDependencyProvider.getDataSDKService());
        register(IRippleMessageAdapter.class, identifier, type, dataSDKDependencyProvider.getRippleMessageAdapter());
        register(IRippleConversationAdapter.class, identifier, type, dataSDKDependencyProvider.getRippleConversationAdater());
        // The ext provider is optional; without it no DataSDKExtService is registered for this
        // pair.
        if(dataSDKExtDependencyProvider != null){
            register(DataSDKExtService.class, identifier, type, dataSDKExtDependencyProvider.getDataSDKExtService());
        }

        // Profile is registered and injected whatever the three flags say, so every pair has a
        // profile adapter.
        register(IProfileAdapter.class, identifier, type, dataSDKDependencyProvider.getProfileAdapter());
        ProfileSDKInitializer.inject(identifier, type);

        // The relation adapters and RelationSDK inject are skipped unless requested, so later
        // lookups of IRelationAdapter for this pair rely on this flag.
        if(needRelation){
            //RelationSDK
            register(IRelationInitAdapter.class, identifier, type, dataSDKDependencyProvider.getRelationInitAdapter());
            register(IRelationAdapter.class, identifier, type, dataSDKDependencyProvider.getRelationAdapter());
            RelationSDKInitialier.inject(identifier, type);
        }


        // The same pattern applies for groups: the adapters are registered first, then
        // GroupSDKInitializer.inject reads the same pair.
        if(needGroup){
            //GroupSDK
            register(IGroupInitAdapter.class, identifier, type, dataSDKDependencyProvider.getGroupInitAdapter());
            register(IGroupAdapter.class, identifier, type, dataSDKDependencyProvider.getGroupAdapter());
            GroupSDKInitializer.inject(identifier, type);
        }
        //DataSDKConfig
        GlobalContainer.getInstance().register(DataSDKOpenPointConfig.class,identifier,type, new DataSDKOpenPointConfig());
        //DataSDK
        RippleSDKInitializer.inject(identifier, type);
        // init(identifier, type, ...) depends on the DataSDKInitializer registered here, so init
        // is only usable for pairs injected with needMessage true.
        if(needMessage) {
            DataSDKInitializer DataSDKInitializer = new DataSDKInitializer(identifier, type);
            // The one initializer instance is registered under two keys. Lookups by
            // DataSDKInitializer.class and by IRebaseHandler reach the same object and so share
            // its busy flags.
            register(DataSDKInitializer.class, identifier, type, DataSDKInitializer);
            register(IRebaseHandler.class, identifier, type, DataSDKInitializer);
        }
    }

    /**
     * A null provider makes this a no-op. Otherwise each setter receives the provider's value as
     * is, so a null getter result is stored as null.
     */
    public static void injectOpenPoint(String identifier, String type, DataSDKOpenPointProvider dataSDKOpenPointProvider){
        if(null != dataSDKOpenPointProvider){
            DataSDKOpenPointConfig dataSDKOpenPointConfig = DataSDKOpenPointConfig.getDataSDKOpenPointConfig(identifier, type);
            dataSDKOpenPointConfig.setMessageSummaryProvider(dataSDKOpenPointProvider.getMessageSummaryProvider());
            dataSDKOpenPointConfig.setMessageReceiveOpenPointProvider(dataSDKOpenPointProvider.getMessageReceiveOpenPointProvider());
            dataSDKOpenPointConfig.setMessageReportOpenPointProviders(dataSDKOpenPointProvider.getMessageReportOpenPointProviders());
            dataSDKOpenPointConfig.setMessageSendOpenPointProvider(dataSDKOpenPointProvider.getMessageSendOpenPointProvider());
            dataSDKOpenPointConfig.setConversationReportOpenPointProviders(dataSDKOpenPointProvider.getConversationReportOpenPointProviders());
            dataSDKOpenPointConfig.setMessageListRoamOpenPointProvider(dataSDKOpenPointProvider.getMessageListRoamOpenPointProvider());
            dataSDKOpenPointConfig.setMessageBeforeSaveDBOpenProvider(dataSDKOpenPointProvider.getMessageBeforeSaveDBOpenPointProvider());
            dataSDKOpenPointConfig.setMessageSaveDBOpenPointProvider(dataSDKOpenPointProvider.getMessageSaveDBOpenPointProvider());
            dataSDKOpenPointConfig.setConversationEnterLeaveOpenPointProvider(dataSDKOpenPointProvider.getConversationEnterLeaveOpenPointProvider());
            dataSDKOpenPointConfig.setMessageBodyConvertOpenPointProvider(dataSDKOpenPointProvider.getMessageBodyConvertOpenPointProvider());
            dataSDKOpenPointConfig.setConversationGetFilterOpenPointProvider(dataSDKOpenPointProvider.getConversationGetFilterOpenPointProvider());
            dataSDKOpenPointConfig.setMessageSendResultOpenPointProvider(dataSDKOpenPointProvider.getMessageSendResultOpenPointProvider());
            dataSDKOpenPointConfig.setMessageSearchMigrateOpenPointprovider(dataSDKOpenPointProvider.getMessageSearchMigrateOpenPointprovider());
            dataSDKOpenPointConfig.setGroupMemberProvider(dataSDKOpenPointProvider.getGroupMemberMergeOpenPointProvider());
            // The chain is changed only when a roam provider exists. With no roam provider, the
            // executor keeps its node for that position.
            if(dataSDKOpenPointProvider.getMessageListRoamOpenPointProvider() != null){
                // The executor is looked up for the same pair, so it must already be registered
                // (inject runs RippleSDKInitializer.inject). A null result would fail at
                // replaceNode.
                RippleChainExecutor chainExecutor = GlobalContainer.getInstance().get(RippleChainExecutor.class, identifier, type);
                List<INode> roamNodes = new ArrayList<>();
                // The replacement node gets the identifier and type through an IdentifierSupport
                // built for this pair.
                roamNodes.add(new MessageListRoamReplaceNode(getIdentifierSupport(identifier, type)));
                //replace node 1 of chain 4 with the roam node
                chainExecutor.replaceNode(4, 1, roamNodes);
                // Called after replaceNode, so the executor is configured with the roam node
                // already in place.
                chainExecutor.config();
            }
        }
    }

    /**
     * Builds a new anonymous IdentifierSupport on each call. It captures the two final arguments
     * and returns them unchanged.
     */
    private static IdentifierSupport getIdentifierSupport(final String identifier, final String type) {
        return new IdentifierSupport() {
            @Override
            public String getIdentifier() {
                return identifier;
            }

            @Override
            public String getType() {
                return type;
            }
        };
    }

    /**
     * Delegates to the initializer registered by inject. The work runs on the initializer's thread
     * pool, so this returns before any module finishes.
     */
    public static void init(String identifier, String type, InitLifeCallback initLifeCallback){
        DataSDKInitializer.getDataSDKInitializer(identifier, type).init(initLifeCallback);
    }

    /**
     * A later call for the same identifier replaces the earlier callback.
     */
    public static void registerInitLifeCallback(String identifier, InitLifeCallback initLifeCallback){
        globalInitLifeCallback.put(identifier, initLifeCallback);
    }

    public static InitLifeCallback getInitLifeCallback(String identifier){
        return globalInitLifeCallback.get(identifier);
    }

    /**
     * Removes by identifier alone. The callback argument is never compared, so whatever callback
     * is registered for that identifier is dropped.
     */
    public static void unRegisterInitLifeCallback(String identifier, InitLifeCallback initLifeCallback){
        globalInitLifeCallback.remove(identifier);
    }
	
     /**
      * Class<? super T> lets a service be registered under any supertype, for example the
      * DataSDKInitializer under IRebaseHandler.
      */
     public static <T> void register(Class<? super T> t,String identifier,String type,T service){
        GlobalContainer.getInstance().register(t,identifier,type,service);
    }

    public static <T> T get(Class<T> t,String identifier,String type){
        return GlobalContainer.getInstance().get(t,identifier,type);
    }
}
