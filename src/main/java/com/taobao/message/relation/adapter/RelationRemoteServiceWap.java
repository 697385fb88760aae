/*
 * Thin wrapper that forwards relation queries to the IRelationAdapter registered in
 * GlobalContainer under the identity and bizType given at construction. Results are delivered
 * through the caller's DataCallback.
 */
package com.taobao.message.relation.adapter;

import com.taobao.message.datasdk.kit.provider.relation.IRelationAdapter;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.CheckUtil;
import com.taobao.message.model.Result;
import com.taobao.message.service.inter.relation.model.Relation;
import com.taobao.message.service.inter.relation.model.RelationParam;
import com.taobao.message.service.inter.tool.callback.DataCallback;

import java.util.List;

public class RelationRemoteServiceWap {

    private String mBizType;
    private String mIdentity;

    public RelationRemoteServiceWap(String identity, String bizType){
        this.mBizType = bizType;
        this.mIdentity = identity;
    }

    public void queryRelation(List<RelationParam> relationParams, DataCallback<Result<List<Relation>>> dataCallback) {
        // The adapter is fetched on each query rather than held, so it reflects whatever is
        // registered at query time. Note the argument order: identity first, then bizType.
        IRelationAdapter relationAdapter = GlobalContainer.getInstance().get(IRelationAdapter.class, mIdentity, mBizType);
        CheckUtil.checkSafeIsNull(relationAdapter);
        relationAdapter.queryRelations(relationParams, dataCallback);
    }

}
