/*
 * Relation adapter for the "imba_relation" source that maps follow and unfollow requests onto
 * AddFollowBusinessV3 and RemoveFollowBusinessV3. Each request is built from the param's update
 * map and target. The business callback then reports to the caller's DataCallback. A successful
 * follow is also written to the local relation service, which is looked up through
 * GlobalContainer.
 */
package com.taobao.message.adapter.relation.imba.impl;

import com.taobao.message.adapter.relation.imba.converter.RelationImbaConverter;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.model.Result;
import com.taobao.message.ripple.base.adapter.relation.RelationBaseAdapterImpl;
import com.taobao.message.service.inter.DataSDKService;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.relation.model.Relation;
import com.taobao.message.service.inter.relation.model.RelationParam;
import com.taobao.message.service.inter.tool.ValueUtil;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.relationship.mtop.FollowBusinessCallBack;
import com.taobao.relationship.mtop.FollowReqContext;
import com.taobao.relationship.mtop.addfollow.AddFollowBusinessV3;
import com.taobao.relationship.mtop.removefollow.RemoveFollowBusinessV3;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RelationImbaAdapterImpl extends RelationBaseAdapterImpl {

    private static final String TAG = "RelationImbaAdapterImpl";

    public RelationImbaAdapterImpl(String identifier, String accountType) {
        super(identifier, accountType);
        // This source type matches the "imba_relation" sync data type used by
        // ImbaRelationInitAdapterImpl.
        syncDataSourceType = "imba_relation";
    }

    public RelationImbaAdapterImpl(Target target, String identifier, String accountType) {
        super(target, identifier, accountType);
        syncDataSourceType = "imba_relation";
    }

    @Override
    public void acceptFriend(RelationParam param, DataCallback<Result<String>> observer) {
    }

    /**
     * The update map must hold Integer values under "type" and "option", because they are unboxed
     * directly and a missing one throws NullPointerException. "userId" supplies pubAccountId, and
     * the target's type must parse as an int. A null param is only logged, and the callback is
     * never invoked.
     */
    @Override
    public void createRelation(final RelationParam param, final DataCallback<Result<Boolean>>
            callback) {
        if (param == null) {
            MessageLog.e(TAG, "targetId or extMap invalidate");
            return;
        }
        final Map updateMap = param.getUpdateMap();
        FollowReqContext followReqContext = new FollowReqContext();
        followReqContext.pubAccountId = ValueUtil.getLong(param.getUpdateMap(), "userId");
        if (updateMap.get("originBiz") != null) {
            followReqContext.originBiz = (String) updateMap.get("originBiz");
        }
        followReqContext.accountType = Integer.parseInt(param.getTarget().getTargetType());
        if (updateMap.get("originPage") != null) {
            followReqContext.originPage = (String) updateMap.get("originPage");
        }
        followReqContext.type = (int) (Integer) updateMap.get("type");
        followReqContext.option = (int) (Integer) updateMap.get("option");
        if (MessageLog.isDebug()) {
            MessageLog.d(TAG, "createRelation followReqContext \n" + followReqContext
                    .toString());
        }
        new AddFollowBusinessV3(new FollowBusinessCallBack() {
            @Override
            public void onBusSuccess(String s, long l, long l1, HashMap<String, Object> stringObjectHashMap) {
                try {
                    // A null or empty response map on success produces no callback at all: no
                    // data, no completion and no error.
                    if (stringObjectHashMap != null && !stringObjectHashMap.isEmpty()) {
                        stringObjectHashMap.put("originBiz", updateMap.get("originBiz"));
                        stringObjectHashMap.put("targetId", String.valueOf(l));
                        stringObjectHashMap.put("accountType", String.valueOf(l1));
                        // onData is sent before the local write. If the conversion or
                        // addLocalRelations throws, the caller has already seen true but never
                        // gets onComplete, because the exception is only printed.
                        callback.onData(Result.obtain(true));

                        Relation relation = RelationImbaConverter.ImbaDataToRelation(stringObjectHashMap);
                        relation.setBizType(ValueUtil.getString(updateMap, "bizType"));
                        relation.setTargetAccountType("-1");

                        /**
                         * 如果执行到这里没有抛出异常就代表成功了，则把关系状态加入本地
                         */
                        ArrayList<Relation> list = new ArrayList<>();
                        list.add(relation);
                        // DataSDKService is looked up with this adapter's identifier and identity
                        // type. The insert passes no callback, so its outcome is not reported.
                        GlobalContainer.getInstance().get(
                                DataSDKService.class, mIdentifier, mIdentityType)
                                .getRelationService().addLocalRelations(list, null);
                        callback.onComplete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onBusFail(String s, long l, long l1, HashMap<String, Object> stringObjectHashMap) {
                // The first long from the business layer is passed as both the second and the
                // third onError argument.
                callback.onError(s, l +"", l+"");
            }
        }).execute(followReqContext);
    }

    /**
     * Builds the request the same way as createRelation, with the same required Integer "type" and
     * "option" entries. Unlike createRelation, a null param is reported through onError with code
     * "-1".
     */
    @Override
    public void deleteRelation(RelationParam param, final DataCallback<Result<Boolean>>
            callback) {
        if (param == null) {
            MessageLog.e(TAG, "targetId or extMap invalidate");
            callback.onError("-1", "targetId or extMap invalidate", null);
            return;
        }
        final Map updateMap = param.getUpdateMap();
        param.getTarget().getTargetId();
        FollowReqContext followReqContext = new FollowReqContext();
        followReqContext.pubAccountId = ValueUtil.getLong(param.getUpdateMap(), "userId");
        if (updateMap.get("originBiz") != null) {
            followReqContext.originBiz = (String) updateMap.get("originBiz");
        }
        followReqContext.accountType = Integer.parseInt(param.getTarget().getTargetType());
        if (updateMap.get("originPage") != null) {
            followReqContext.originPage = (String) updateMap.get("originPage");
        }
        followReqContext.type = (int) (Integer) updateMap.get("type");
        followReqContext.option = (int) (Integer) updateMap.get("option");
        if (MessageLog.isDebug()) {
            MessageLog.d(TAG, " deleteRelations followReqContext \n" + followReqContext
                    .toString());
        }
        new RemoveFollowBusinessV3(new FollowBusinessCallBack() {
            @Override
            public void onBusSuccess(String s, long l, long l1,
                                     HashMap<String, Object> stringObjectHashMap) {
                try {
                    // Success again depends on a non-empty response map, and this path changes no
                    // local relation data.
                    if (stringObjectHashMap != null && !stringObjectHashMap.isEmpty()) {
                        stringObjectHashMap.put("originBiz", updateMap.get("originBiz"));
                        stringObjectHashMap.put("targetId", String.valueOf(l));
                        stringObjectHashMap.put("accountType", String.valueOf(l1));
                        callback.onData(Result.obtain(true));
                        callback.onComplete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onError(s, l +"", l+"");
                }
            }

            @Override
            public void onBusFail(String s, long l, long l1, HashMap<String, Object>
                    stringObjectHashMap) {
                callback.onError(s, l +"", l+"");
            }
        }).execute(followReqContext);
    }

    @Override
    public void addBlack(RelationParam param, DataCallback<Result<Boolean>> observer) {
    }

    @Override
    public void updateRelation(RelationParam param, DataCallback<Result<Boolean>> observer) {
    }
}
