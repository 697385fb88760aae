/*
 * Gives the data SDK its IMBA-backed adapters and service, all built from the four values passed
 * to the constructor. Each getter builds a new object on every call, and nothing is cached, so two
 * calls never return the same instance. Only the conversation-init, data-service, ripple-message
 * and ripple-conversation getters return objects. The group, profile, relation and message init
 * adapters and the profile, relation and group adapters all return null here.
 */
package com.taobao.message.adapter;

import android.support.annotation.Nullable;

import com.taobao.message.adapter.imba.impl.ImbaConversationAdapterImpl;
import com.taobao.message.adapter.imba.impl.ImbaMessageAdapterImpl;
import com.taobao.message.adapter.sync.ImbaConversationInitAdapterImpl;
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
import com.taobao.message.platform.service.GlobalInitLifeCallbackDispatchAdapter;
import com.taobao.message.platform.service.impl.ImbaServiceImpl;
import com.taobao.message.service.inter.DataSDKService;

public abstract class DefaultImbaDataSDKDependencyProvider implements DataSDKDependencyProvider {

    /**
     * Set once in the constructor and passed to every adapter built below, so subclasses that
     * change these fields affect only adapters created after the change.
     */
    protected String identifier;
    protected String userId;
    protected String type;
    protected String userType;

    /**
     * The parameter order is identifier, type, userId, userType, which is not the field order, so
     * callers must pass type second and userId third.
     */
    public DefaultImbaDataSDKDependencyProvider(String identifier, String type, String userId, String userType) {
        this.identifier = identifier;
        this.type = type;
        this.userId = userId;
        this.userType = userType;
    }

    @Override
    @Nullable
    public IConversationInitAdapter getConversationInitAdapter() {
        // The IMBA conversation-init implementation is wrapped in the global init-callback
        // dispatcher, which is keyed by the same identifier rather than returned directly.
        return new GlobalInitLifeCallbackDispatchAdapter(identifier,new ImbaConversationInitAdapterImpl(identifier,type,userId,userType));
    }

    @Override
    @Nullable
    public IGroupInitAdapter getGroupInitAdapter() {
        // Returns null, which the @Nullable annotation on the interface method allows; the same
        // holds for the three init getters that follow.
        return null;
    }

    @Override
    @Nullable
    public IProfileInitAdapter getProfileInitAdapter() {
        return null;
    }

    @Override
    @Nullable
    public IRelationInitAdapter getRelationInitAdapter() {
        return null;
    }

    @Override
    @Nullable
    public IMessageInitAdapter getMessageInitAdapter() {
        return null;
    }

    @Override
    public IProfileAdapter getProfileAdapter() {
        return null;
    }

    @Override
    public IRelationAdapter getRelationAdapter() {
        return null;
    }

    @Override
    public IGroupAdapter getGroupAdapter() {
        return null;
    }

    @Override
    @Nullable
    public DataSDKService getDataSDKService() {
        // Receives only identifier and type, so the service does not depend on the user fields.
        return new ImbaServiceImpl(identifier,type);
    }

    @Override
    public IRippleMessageAdapter getRippleMessageAdapter() {
        // Receives identifier, type and userId but not userType, unlike the conversation adapter
        // below.
        return new ImbaMessageAdapterImpl(identifier,type,userId);
    }

    @Override
    public IRippleConversationAdapter getRippleConversationAdater() {
        // The method name must match the interface method exactly, because the @Override
        // annotation will not compile otherwise.
        return new ImbaConversationAdapterImpl(identifier,type,userId,userType);
    }

}
