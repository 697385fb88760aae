/*
 * Queries relations for a list of targets through MarkUpReqBuilder.markUp and fills in bare
 * relations for targets that the answer leaves out. queryRelations takes its scene type from the
 * first param's bizType via getSyncDataSourceType and falls back to "tao_friend". That lookup
 * prefers syncDataSourceType, then the bizType map given to a constructor, then a map read lazily
 * from the IRelationOrangeConfig. The callback passed to markUp sends answers to the caller's
 * callback. When counts differ, or when the error code is "-1", it routes through dealNoRelation
 * so that each requested target gets a relation. initialize and uninitialize do nothing.
 */
package com.taobao.message.ripple.base.adapter.relation;

import com.taobao.message.datasdk.kit.provider.relation.IRelationAdapter;
import com.taobao.message.model.Result;
import com.taobao.message.ripple.base.util.MarkUpReqBuilder;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.relation.model.Relation;
import com.taobao.message.service.inter.relation.model.RelationParam;
import com.taobao.message.service.inter.tool.TextUtils;
import com.taobao.message.service.inter.tool.callback.DataCallback;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class RelationBaseAdapterImpl implements IRelationAdapter {

    protected final String mIdentifier;
    protected final String mIdentityType;
    /**
     * 当前账号信息
     */
    protected Target mSelfTarget;

    /**
     * 提供bizType映射的配置
     */
    protected IRelationOrangeConfig mRelationOrangeConfig;

    /**
     * 同步接入bizType列表
     */
    protected Map<String, List<String>> mBizTypeMap;

    /**
     * 同步数据添加关系来源
     */
    protected String syncDataSourceType;

    /**
     * The constructors differ only in which of the self target, the bizType map and the config
     * they set; fields left unset stay null, so the source lookup gives "" and the default scene
     * type is used.
     */
    public RelationBaseAdapterImpl(String identifier, String identityType){
        this.mIdentifier = identifier;
        this.mIdentityType = identityType;
    }

    /**
     * @param selfTarget   当前用户信息
     * @param mBizTypeMap key:同步数据源 value：该同步源下接入的bizType
     */
    public RelationBaseAdapterImpl(Target selfTarget,String identifier, String identityType, Map<String, List<String>> mBizTypeMap){
        this.mIdentifier = identifier;
        this.mIdentityType = identityType;
        this.mSelfTarget = selfTarget;

        this.mBizTypeMap = mBizTypeMap;
    }

    /**
     * @param selfTarget   当前用户信息
     * @param mRelationOrangeConfig 提供bizType映射的配置
     */
    public RelationBaseAdapterImpl(Target selfTarget,String identifier, String identityType, IRelationOrangeConfig mRelationOrangeConfig){
        this.mIdentifier = identifier;
        this.mIdentityType = identityType;
        this.mSelfTarget = selfTarget;

        this.mRelationOrangeConfig = mRelationOrangeConfig;
    }

    public RelationBaseAdapterImpl(Target selfTarget,String identifier, String identityType){
        this.mIdentifier = identifier;
        this.mIdentityType = identityType;
        this.mSelfTarget = selfTarget;
    }

    @Override
    public void queryRelations(final List<RelationParam> params, final DataCallback<Result<List<Relation>>> dataCallback) {
        // A null or empty params list is reported through onError, and markUp is never called.
        if(null == params || params.size() == 0){
            if(null != dataCallback){
                dataCallback.onError("","params is error",null);
            }
            return;
        }
        // Only the first param's bizType picks the scene type for the whole batch.
        RelationParam param = params.get(0);
        String sceneList = param.getBizType();
        String sceneType = getSyncDataSourceType(sceneList);


        if (TextUtils.isEmpty(sceneType)) {
            sceneType = "tao_friend";
        }

        MarkUpReqBuilder.markUp(mSelfTarget, params, sceneType, new DataCallback<Result<List<Relation>>>() {
            @Override
            public void onData(Result<List<Relation>> data) {
                // A null answer is dropped without calling onData.
                if (data != null) {
                    List<Relation> rsList = data.getData();
                    // Gaps are filled only when some relations came back and the counts differ.
                    // For params A, B and C with an answer of [B], the caller gets A, C and B. An
                    // empty answer, or a list of matching size, is passed on unchanged.
                    if (rsList.size() > 0 && params.size() != rsList.size()) {
                        dealNoRelation(params, rsList, dataCallback);
                    } else {
                        if (null != dataCallback) {
                            dataCallback.onData(data);
                        }
                    }
                }
            }

            @Override
            public void onComplete() {
                if (null != dataCallback) {
                    dataCallback.onComplete();
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object extra) {
                // An error code of "-1" is turned into a successful onData that holds a bare
                // relation for every param; other errors are passed on as they are.
                if (TextUtils.equals(errorCode, "-1")) {
                    dealNoRelation(params, null, dataCallback);
                } else {
                    if (null != dataCallback) {
                        dataCallback.onError(errorCode, errorMsg, extra);
                    }
                }
            }
        });


    }

    @Override
    public void initialize() {
        
    }

    @Override
    public void uninitialize() {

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
     * 查找当前bizType所属的同步数据源
     */
    private String getSyncDataSourceType(String bizType) {
        String result = "";
        if (!TextUtils.isEmpty(syncDataSourceType)) {
            return syncDataSourceType;
        }
        if (null != mRelationOrangeConfig && mBizTypeMap == null) {
            mBizTypeMap = mRelationOrangeConfig.getBizMap();
        }

        if (null == mBizTypeMap) {
            return result;
        }

        // The first entry whose list contains the bizType wins, so the map's iteration order
        // decides between sources that share a bizType; no match returns "".
        Iterator<Map.Entry<String, List<String>>> it = mBizTypeMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, List<String>> entry = it.next();
            if (entry.getValue().contains(bizType)) {
                result = entry.getKey();
                return result;
            }

        }

        return result;
    }

    private void dealNoRelation(final List<RelationParam> params, final List<Relation> rsList, final DataCallback<Result<List<Relation>>> dataCallback){
        List<Relation> relations = new ArrayList<>();

        if (rsList == null) {
            for (RelationParam param : params) {
                relations.add(getRelation(param));
            }
        } else {
            // The set starts with the returned target ids. set.add then returns false for those
            // ids and for ids repeated among params, so each missing id gets exactly one bare
            // relation.
            Set<String> set = new HashSet<>();
            List<RelationParam> needAddRation = new ArrayList<>();
            for (Relation relation : rsList) {
                set.add(relation.getTargetId());
            }
            for (RelationParam param : params) {
                if (set.add(param.getTarget().getTargetId())) {
                    needAddRation.add(param);
                }
            }

            for (RelationParam param : needAddRation) {
                relations.add(getRelation(param));
            }

            // The bare relations come first, followed by the returned relations in their original
            // order.
            relations.addAll(rsList);
        }

        if (null != dataCallback) {
            dataCallback.onData(Result.obtain(relations));
        }
    }

    /**
     * A bare relation carries only the target id, account type and bizType copied from the param.
     */
    private Relation getRelation(RelationParam relationParam){
        Relation relation = new Relation();
        relation.setTargetId(relationParam.getTarget().getTargetId());
        relation.setTargetAccountType(relationParam.getTarget().getTargetType());
        relation.setBizType(relationParam.getBizType());
        return relation;
    }
}
