/*
 * Sends follow and unfollow requests to a remote follow service and relays the outcome to a
 * DataCallback. Each request is a FollowReqContext built from the update map and the target's
 * type. createRelation handles a success reply whose result map is non-empty: it reports success,
 * converts the map into a Relation, saves a copy through the data SDK relation service and then
 * completes the callback. deleteRelation builds the same kind of request but only reports success
 * or error, and saves nothing locally. updateRelation, acceptFriend and addBlack have empty
 * bodies.
 */
package com.taobao.message.datasdk.ext.relation.apprelation.adapter.impl;

import com.taobao.message.datasdk.ext.relation.Relation;
import com.taobao.message.datasdk.ext.relation.RelationBaseAdapterImpl;
import com.taobao.message.datasdk.ext.relation.apprelation.adapter.converter.RelationImbaConverter;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.Result;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.RelationParam;
import com.taobao.relationship.mtop.FollowBusinessCallBack;
import com.taobao.relationship.mtop.FollowReqContext;
import com.taobao.relationship.mtop.addfollow.AddFollowBusinessV3;
import com.taobao.relationship.mtop.removefollow.RemoveFollowBusinessV3;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RelationImbaAdapterImpl extends RelationBaseAdapterImpl{


    private static final String TAG = "RelationImbaAdapterImpl";

    public RelationImbaAdapterImpl(Target target, String identifier, String identityType) {
        super(target, identifier, identityType);
        // Sets the inherited source type only after the base constructor has run, so this
        // adapter's relations carry "imba_relation".
        syncDataSourceType = "imba_relation";
    }

    public RelationImbaAdapterImpl(String identifier, String identityType) {
        super(identifier, identityType);
        syncDataSourceType = "imba_relation";
    }

    @Override
    public void createRelation(final RelationParam param, final Map<String, Object> updateMap, final DataCallback<Result<Boolean>> callback) {
        if(param == null) {
            MessageLog.e(TAG, "targetId or extMap invalidate");
            return;        }
        FollowReqContext followReqContext = new FollowReqContext();
        // The followed account id is read from the "userId" entry as a long through ValueUtil.
        followReqContext.pubAccountId = ValueUtil.getLong(updateMap,"userId");
        // originBiz and originPage are optional and are copied only when present; otherwise the
        // context keeps its own defaults.
        if(updateMap.get("originBiz")!=null) {
            followReqContext.originBiz = (String) updateMap.get("originBiz");
        }
        // The target type string is parsed as an int, so "3" becomes 3. A non-numeric type throws
        // NumberFormatException before any request is sent.
        followReqContext.accountType = Integer.parseInt(param.getTarget().getTargetType());
        if(updateMap.get("originPage")!=null) {
            followReqContext.originPage = (String) updateMap.get("originPage");
        }
        // type and option are unboxed directly, so a missing key throws NullPointerException and a
        // non-Integer value throws ClassCastException.
        followReqContext.type = ((Integer)updateMap.get("type")).intValue();
        followReqContext.option  = ((Integer)updateMap.get("option")).intValue();

        // The context's toString is built only when debug logging is on.
        if(MessageLog.isDebug()){
            MessageLog.d(TAG , "createRelation followReqContext \n"+followReqContext.toString());
        }
        AddFollowBusinessV3 addFollowBusinessV3 = new AddFollowBusinessV3(new FollowBusinessCallBack() {
            @Override
            public void onBusSuccess(String code, long l, long l2, HashMap<String, Object> map) {
                try {
                    // The callback is reached only for a non-empty map. The reply's two longs are
                    // written into the map as strings under targetId and accountType before the
                    // map is converted, together with the caller's originBiz.
                    if(map!=null && !map.isEmpty()){
                        map.put("originBiz",updateMap.get("originBiz"));
                        map.put("targetId",String.valueOf(l));
                        map.put("accountType",String.valueOf(l2));
                        // Success is reported before conversion and local saving. An exception
                        // thrown after this point is caught and printed, so onData has been called
                        // but onComplete is not.
                        callback.onData(Result.obtain(true));
                        Relation followRelation = RelationImbaConverter.ImbaDataToRelation(map);
                        followRelation.setBizType(ValueUtil.getString(updateMap, "bizType"));
                        // The converted relation and the saved copy both use "-1" as the target
                        // account type, and the saved copy's Target is built from that type and
                        // the converted target id.
                        followRelation.setTargetAccountType("-1");
                        com.taobao.messagesdkwrapper.messagesdk.profile.model.Relation relation = new com.taobao.messagesdkwrapper.messagesdk.profile.model.Relation();
                        relation.setBizType(ValueUtil.getString(updateMap, "bizType"));
                        relation.setTargetId(Target.obtain("-1",followRelation.getTargetId()));
                        relation.setTargetRemarkName(followRelation.getTargetRemarkName());
                        relation.setModifyTime(followRelation.getModifyTime());
                        relation.setExtInfo(followRelation.getExtInfo());
                        relation.setCreateTime(followRelation.getCreateTime());
                        relation.setSimpleSpell(followRelation.getSpells());
                        relation.setIsBlack(followRelation.isBlack());
                        // addRelations takes a list, so the single relation is wrapped in one and
                        // passed with a null second argument.
                        ArrayList<com.taobao.messagesdkwrapper.messagesdk.profile.model.Relation> conversationList = new ArrayList<>();
                        conversationList.add(relation);
                        // The service is looked up in GlobalContainer by interface, using the
                        // mIdentifier and mIdentityType held by the base class.
                        GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, mIdentifier, mIdentityType).getRelationService().addRelations(conversationList,null);
                        callback.onComplete();
                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                }


            }

            @Override
            public void onBusFail(String code, long l, long l2, HashMap<String, Object> map) {
                // On failure the reply code is passed through, with the first long turned into a
                // string for the remaining arguments.
                callback.onError(code,""+l,""+l);
            }
        });
        addFollowBusinessV3.execute(followReqContext);
    }


    @Override
    public void updateRelation(RelationParam param, Map<String, Object> updateMap, DataCallback<Result<Boolean>> callback) {

    }

    @Override
    public void deleteRelation(RelationParam param, final Map<String, Object> updateMap, final DataCallback<Result<Boolean>> callback) {
        // Unlike createRelation, a null param is reported to the caller through onError with code
        // "-1".
        if(param == null) {
            MessageLog.e(TAG, "targetId or extMap invalidate");
            callback.onError("-1", "targetId or extMap invalidate", null);
            return;        }
        String targetId = param.getTarget().getTargetId();
        FollowReqContext followReqContext = new FollowReqContext();
        followReqContext.pubAccountId = ValueUtil.getLong(updateMap,"userId");
        if(updateMap.get("originBiz")!=null) {
            followReqContext.originBiz = (String) updateMap.get("originBiz");
        }
        followReqContext.accountType = Integer.parseInt(param.getTarget().getTargetType());
        if(updateMap.get("originPage") != null) {
            followReqContext.originPage = (String) updateMap.get("originPage");
        }
        followReqContext.type = ((Integer)updateMap.get("type")).intValue();
        followReqContext.option  = ((Integer)updateMap.get("option")).intValue();


        if(MessageLog.isDebug()){
            MessageLog.d(TAG, " deleteRelations followReqContext \n"+followReqContext.toString());
        }

        RemoveFollowBusinessV3 removeFollowBusinessV3 = new RemoveFollowBusinessV3(new FollowBusinessCallBack() {
            @Override
            public void onBusSuccess(String code, long l, long l2, HashMap<String, Object> map) {
                try {
                    if(map!=null && !map.isEmpty()){
                        map.put("originBiz",updateMap.get("originBiz"));
                        map.put("targetId",String.valueOf(l));
                        map.put("accountType",String.valueOf(l2));
                        // Removal stores nothing locally, so the success path only signals data
                        // and then completion.
                        callback.onData(Result.obtain(true));
                        callback.onComplete();
                    }
                }
                catch (Exception e){
                    // An exception in the success path is reported as an error using the reply
                    // code and the first long.
                    e.printStackTrace();
                    callback.onError(code,""+l,""+l);
                }

            }

            @Override
            public void onBusFail(String code, long l, long l2, HashMap<String, Object> map) {
                callback.onError(code,""+l,""+l);
            }
        });

        removeFollowBusinessV3.execute(followReqContext);

    }

    @Override
    public void acceptFriend(RelationParam param, Map<String, Object> map, DataCallback<Result<String>> callback) {

    }

    @Override
    public void addBlack(RelationParam param, Map<String, Object> map, DataCallback<Result<Boolean>> callback) {

    }


}
