/*
 * Creates and updates temporary relations by handing them to a relation platform service, which
 * the constructor builds once from the identity and business type. Both operations first check
 * their inputs. They then put the target and business type into a RelationParam, whose update map
 * carries the fields to change, and pass it to the platform service with the caller's callback.
 * addBlack also sets the black flag, and it goes through updateRelation rather than
 * createRelation.
 */
package com.taobao.message.business.relation.temp.remote;

import com.taobao.message.business.relation.platform.service.IRelationPlatformService;
import com.taobao.message.business.relation.platform.service.RelationPlatFormServiceImpl;
import com.taobao.message.kit.util.Env;
import com.taobao.message.model.Result;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.relation.model.Relation;
import com.taobao.message.service.inter.relation.model.RelationParam;
import com.taobao.message.service.inter.tool.TextUtils;
import com.taobao.message.service.inter.tool.callback.DataCallback;

/**
 * 临时关系管理相关的接口
 */

public class TempRelationServiceImpl implements ITempRelationRemoteService {
    /**
     * Bound to the identity and bizType given at construction; the bizType passed to each call
     * only goes into that call's RelationParam.
     */
    private IRelationPlatformService mIRelationPlatformService;
    public TempRelationServiceImpl(String identity, String bizType){
        mIRelationPlatformService = new  RelationPlatFormServiceImpl(identity,bizType);
    }

    @Override
    public void createRelation(Target target, String bizType, String targetRemarkName, DataCallback<Result<Relation>> callback) {
        // A null target, or an empty bizType or remark name, throws in debug builds; otherwise the
        // method returns and the callback is never invoked.
        if(target == null || TextUtils.isEmpty(bizType) || TextUtils.isEmpty(targetRemarkName)){
            if(Env.isDebug()){
                throw new RuntimeException(" TempRelationServiceImpl createRelation params is error");
            }
            return;
        }
        RelationParam relationParam = new RelationParam(target, bizType);
        relationParam.getUpdateMap().put("targetRemarkName", targetRemarkName);
        mIRelationPlatformService.createRelation(relationParam,callback);
    }

    @Override
    public void addBlack(Target target, String bizType, String targetRemarkName, DataCallback<Result<Boolean>> callback) {
        if(target == null || TextUtils.isEmpty(bizType) || TextUtils.isEmpty(targetRemarkName)){
            if(Env.isDebug()){
                throw new RuntimeException(" TempRelationServiceImpl addBlack params is error");
            }
            return;
        }
        RelationParam relationParam = new RelationParam(target, bizType);
        relationParam.getUpdateMap().put("targetRemarkName", targetRemarkName);
        relationParam.getUpdateMap().put("isBlack", Boolean.TRUE);
        mIRelationPlatformService.updateRelation(relationParam,callback);
    }
}
