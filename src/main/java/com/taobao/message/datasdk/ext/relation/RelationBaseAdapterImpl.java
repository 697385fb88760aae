/*
 * Base for relation adapters that keeps the identity each adapter is built for. Subclasses read
 * mIdentifier and mIdentityType, plus the optional self target, config and biz-type map set by
 * whichever constructor they call. getIdentifier and getType report the two final values through
 * IRelationAdapter.
 */
package com.taobao.message.datasdk.ext.relation;

import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.RelationParam;

import java.util.List;
import java.util.Map;

public abstract class RelationBaseAdapterImpl implements IRelationAdapter {
    /**
     * Set by every constructor and never changed afterwards; RelationIMAdapterImpl passes it as
     * the first argument of each asyncRequest.
     */
    protected final String mIdentifier;
    protected final String mIdentityType;
    protected Target mSelfTarget;
    /**
     * No constructor here assigns this field, so it stays null unless a subclass sets it.
     */
    protected String  syncDataSourceType;
    protected IRelationOrangeConfig mRelationOrangeConfig;
    protected Map<String, List<String>> mBizTypeMap;
    /**
     * Leaves mSelfTarget, mRelationOrangeConfig and mBizTypeMap null, so subclasses using this
     * constructor must not rely on them.
     */
    public RelationBaseAdapterImpl(String identifier, String identityType) {
        this.mIdentifier = identifier;
        this.mIdentityType = identityType;
    }
    private com.taobao.messagesdkwrapper.messagesdk.profile.model.Relation getRelation(RelationParam relationParam) {
        com.taobao.messagesdkwrapper.messagesdk.profile.model.Relation relation = new com.taobao.messagesdkwrapper.messagesdk.profile.model.Relation();
        relation.setTargetId(relationParam.getTarget());
        relation.setBizType(relationParam.getBizType());
        return relation;
    }
    @Override
    public String getIdentifier() {
        return mIdentifier;
    }
    @Override
    public String getType() {
        return mIdentityType;
    }
    /**
     * Each of the three longer constructors sets the self target plus at most one of the biz-type
     * map or the config, leaving the other null.
     */
    public RelationBaseAdapterImpl(Target selfTarget, String identifier, String identityType, Map<String, List<String>> BizTypeMap) {
        this.mIdentifier = identifier;
        this.mIdentityType = identityType;
        this.mSelfTarget = selfTarget;
        this.mBizTypeMap = BizTypeMap;
    }
    public RelationBaseAdapterImpl(Target selfTarget, String identifier, String identityType, IRelationOrangeConfig relationOrangeConfig) {
        this.mIdentifier = identifier;
        this.mIdentityType = identityType;
        this.mSelfTarget = selfTarget;
        this.mRelationOrangeConfig = relationOrangeConfig;
    }
    public RelationBaseAdapterImpl(Target selfTarget, String identifier, String identityType) {
        this.mIdentifier = identifier;
        this.mIdentityType = identityType;
        this.mSelfTarget = selfTarget;
    }
}
