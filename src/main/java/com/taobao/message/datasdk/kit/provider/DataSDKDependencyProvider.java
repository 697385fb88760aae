/*
 * Bundles what one channel supplies to the data SDK: the store provider, the five module init
 * adapters, an optional service, and the server adapters for messages, conversations, relations,
 * groups and profiles.
 */
package com.taobao.message.datasdk.kit.provider;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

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
import com.taobao.message.service.inter.DataSDKService;

/**
 * What a channel hands to DataSDKEntry.inject: its store, service, init and server adapters.
 */
public interface DataSDKDependencyProvider {

    @NonNull
    RippleDBProvider getRippleDBProvider();

    @Nullable
    IConversationInitAdapter getConversationInitAdapter();

    @Nullable
    IGroupInitAdapter getGroupInitAdapter();

    @Nullable
    IMessageInitAdapter getMessageInitAdapter();

    @Nullable
    IRelationInitAdapter getRelationInitAdapter();

    @Nullable
    IProfileInitAdapter getProfileInitAdapter();

    @Nullable
    DataSDKService getDataSDKService();

    /**
     * The server adapters from here on carry no nullability annotation.
     */
    IRippleMessageAdapter getRippleMessageAdapter();

    IRippleConversationAdapter getRippleConversationAdater();

    IRelationAdapter getRelationAdapter();

    IGroupAdapter getGroupAdapter();

    IProfileAdapter getProfileAdapter();
}
