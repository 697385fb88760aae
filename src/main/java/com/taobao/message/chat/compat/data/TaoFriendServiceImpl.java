/*
 * Adapts friend-relation calls for one identity onto two back ends: writes (accept, create,
 * delete, remark update) go through a RelationIMAdapterImpl, while reads and local cache upkeep go
 * through the relation service facade taken from MsgSdkAPI. Each write unwraps the adapter's
 * Result into the caller's plain callback, and delete and remark update also patch the local
 * relation store once the adapter answers. Both back ends are bound in the constructor with the
 * identity type fixed at im_cc. When no data service exists the facade stays null, so reads return
 * without calling back and local patches are skipped. An invalid target throws only in debug
 * builds and otherwise returns without any callback.
 */
package com.taobao.message.chat.compat.data;

import com.taobao.message.service.inter.relation.model.RelationCursor;
import com.taobao.message.datasdk.ext.relation.RelationIMAdapterImpl;
import com.taobao.message.datasdk.facade.inter.IRelationServiceFacade;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.launcher.api.MsgSdkAPI;
import com.taobao.message.business.relation.util.RelationUtil;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.model.Result;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Relation;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.RelationParam;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.RelationUpdateData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 关系服务兼容类适配
 */
public class TaoFriendServiceImpl implements ITaoFriendService {

    /**
     * Sends the remote relation operations; it is built in the constructor for the same identity
     * and type as the facade below.
     */
    private RelationIMAdapterImpl mTaoFriendAdapter;

    /**
     * Stays null when MsgSdkAPI has no data service for this identity, and every use below checks
     * for that first.
     */
    private IRelationServiceFacade relationService;

    private String mIdentity;

    private String mIdentityType;

    /**
     * The identity type is fixed to im_cc, so the adapter and the facade are always looked up
     * under the same pair.
     */
    public TaoFriendServiceImpl(String identify) {
        mIdentity = identify;
        mIdentityType = "im_cc";
        mTaoFriendAdapter = new RelationIMAdapterImpl(mIdentity,mIdentityType);
        if (MsgSdkAPI.getInstance().getDataService(mIdentity, mIdentityType) != null){
            relationService = MsgSdkAPI.getInstance().getDataService(mIdentity, mIdentityType).getRelationService();
        }else {
            MessageLog.e("TaoFriendServiceImpl","IDataSDKServiceFacade is null "+mIdentity+" ");
        }
    }

    /**
     * Falls back to the biz types 10001 and 10002 only when RelationUtil returns null; an empty
     * list is returned as it is.
     */
    private List<String> getBizTypeList(){
        List<String> bizTypeList = RelationUtil.getBizTypeList("tao_friend");
        if(bizTypeList==null){
            bizTypeList = new ArrayList<String>();
            bizTypeList.add("10001");
            bizTypeList.add("10002");
        }
        return bizTypeList;
    }

    @Override
    public void acceptFriend(Target target, String requestType, String operation, String feed,final DataCallback<String> callback) {
        // A null target or empty target id sends nothing and reaches no callback, whether or not
        // the build is a debug build.
        if (target != null && !TextUtils.isEmpty(target.getTargetId())){
            RelationParam relationParam = new RelationParam(target);
            Map<String, Object> params = new HashMap<>();
            params.put("channel", requestType);
            params.put("operation", operation);
            params.put("feedId", feed);
            mTaoFriendAdapter.acceptFriend(relationParam, params,  new DataCallback<Result<String>>() {
                @Override
                public void onData(Result<String> result) {
                    // A null result drops onData, but the adapter's onComplete is still forwarded
                    // below, so the caller can get onComplete without data.
                    if (result == null){
                        return;
                    }
                    if (callback != null) {
                        callback.onData(result.getData());
                    }
                }
                @Override
                public void onError(String s, String s1, Object o) {
                    if (callback != null) {
                        callback.onError(s, s1, o);
                    }
                }

                @Override
                public void onComplete() {
                    if (callback != null) {
                        callback.onComplete();
                    }
                }
            });
        } else if (Env.isDebug()){
            throw new RuntimeException("TaoFriendServiceImpl acceptFriend  params is error");
        }
    }

    @Override
    public void createRelation(Target target, String bizType, String opt,final DataCallback<Boolean> callback) {
        // All four of target id, bizType and opt must be non-empty, or nothing is sent.
        if (target != null && !TextUtils.isEmpty(target.getTargetId()) && !TextUtils.isEmpty(bizType) && !TextUtils.isEmpty(opt)){
            RelationParam relationParam = new RelationParam(target);
            // The relation's biz type is always 10001, and the bizType argument is sent as
            // contactName while opt is sent as requestRemark.
            relationParam.setBizType("10001");
            Map<String, Object> params = new HashMap<>();
            params.put("contactName", bizType);
            params.put("requestRemark", opt);
            mTaoFriendAdapter.createRelation(relationParam, params, new DataCallback<Result<Boolean>>() {
                @Override
                public void onData(Result<Boolean> result) {
                    if (result == null){
                        return;
                    }
                    if (callback != null) {
                        callback.onData(result.getData());
                    }
                }

                @Override
                public void onError(String s, String s1, Object o) {
                    if (callback != null) {
                        callback.onError(s, s1, o);
                    }
                }

                @Override
                public void onComplete() {
                    if (callback != null) {
                        callback.onComplete();
                    }
                }
            });
        }  else if (Env.isDebug()){
            throw new RuntimeException("TaoFriendServiceImpl createRelation params is error");
        }
    }

    @Override
    public void deleteRelation(Target target, final DataCallback<Boolean> callback) {
        if (target != null && !TextUtils.isEmpty(target.getTargetId())){
            final RelationParam relationParam = new RelationParam(target);
            // Only the 10001 relation is removed remotely, and the same biz type is copied into
            // the local delete below.
            relationParam.setBizType("10001");
            HashMap<String, Object> map = new HashMap<>();
            mTaoFriendAdapter.deleteRelation(relationParam, map, new DataCallback<Result<Boolean>>() {
                @Override
                public void onData(Result<Boolean> result) {
                    // Only a true result counts as success and clears the local cache; the
                    // callback is answered for any result.
                    if (result != null && Boolean.TRUE.equals(result.getData())) {
                        if (relationService != null){
                            // A new param with only the target's type, id and biz type is built
                            // for the local delete, so it matches the stored relation by those
                            // fields alone.
                            RelationParam tempRelationParam = new RelationParam(Target.obtain(relationParam.getTarget().getTargetType(),relationParam.getTarget().getTargetId()));
                            tempRelationParam.setBizType(relationParam.getBizType());
                            relationService.deleteRelationsByParams(Arrays.asList(tempRelationParam),null);
                        }
                    }
                    if (callback != null) {
                        if (result != null) {
                            callback.onData(result.getData());
                        }
                        // onComplete is sent here and not in the adapter's onComplete below.
                        callback.onComplete();
                    }

                }

                @Override
                public void onError(String s, String s1, Object o) {
                    if (callback != null) {
                        callback.onError(s, s1, o);
                    }
                }

                @Override
                public void onComplete() {

                }
            });
        }  else {
            if (Env.isDebug()){
                throw new RuntimeException("TaoFriendServiceImpl deleteRelation params is error");
            }
        }
    }

    @Override
    public void listAllRelation(DataCallback<List<Relation>> callback) {
        // With no facade the callback is never called, so a caller waiting on it gets no answer.
        if (relationService == null){
            return;
        }
        relationService.listAllRelations(null,FetchStrategy.FORCE_LOCAL,callback);
    }

    @Override
    public void listRelation(int pageSize, int currentPage, DataCallback<List<Relation>> callback) {
        int finalPageSize = pageSize;
        int finalCurrentPage = currentPage;
        // Only negative values are replaced: pageSize -5 becomes 100 and currentPage -1 becomes 1,
        // while 0 passes through unchanged.
        if (pageSize < 0){
            finalPageSize = 100;
        }
        if (currentPage < 0){
            finalCurrentPage = 1;
        }
        RelationCursor cursor = new RelationCursor();
        cursor.setCurrentPage(finalCurrentPage);
        cursor.setPageSize(finalPageSize);
        cursor.setBizTypeList(getBizTypeList());
    }

    @Override
    public void queryRelations(List<Target> targetList, FetchStrategy fetchStrategy, DataCallback<List<Relation>> callback) {
        if (relationService  == null){
            return;
        }
        List<RelationParam> relationParamList = new ArrayList<>();
        // Each target becomes a param with no biz type set, so relations of any biz type for that
        // target can match.
        for (int i = 0; i < targetList.size(); i++){
            RelationParam param = new RelationParam(targetList.get(i));
            relationParamList.add(param);
        }
        relationService.listRelationsByRelationParams(relationParamList,FetchStrategy.FORCE_LOCAL,callback);
    }

    @Override
    public void updateRemarkName(final Target target, final String remarkName, final DataCallback<Boolean> callback) {
        if (target != null && !TextUtils.isEmpty(target.getTargetId())){
            final RelationParam relationParam = new RelationParam(target);
            relationParam.setBizType("10001");
            // This map is sent remotely with the key nick and then reused for the local update
            // with the key targetRemarkName.
            final Map updateMap = new HashMap<>();
            updateMap.put("nick", remarkName);
            mTaoFriendAdapter.updateRelation(relationParam, updateMap, new DataCallback<Result<Boolean>>() {
                @Override
                public void onData(Result<Boolean> result) {
                    // The local remark is written whenever the adapter calls onData, even if the
                    // result is null or false.
                    if (relationService != null){
                        // The map is cleared before reuse, so the local update carries only
                        // targetRemarkName and not nick; putting after setData still works because
                        // the update holds the same map object.
                        updateMap.clear();
                        RelationUpdateData relationUpdateData = new RelationUpdateData();
                        relationUpdateData.setParam(new RelationParam(Target.obtain(target.getTargetType(),target.getTargetId())));
                        relationUpdateData.setData(updateMap);
                        updateMap.put("targetRemarkName",remarkName);
                        relationService.updateRelation(Arrays.asList(relationUpdateData),null);
                    }
                    if (callback != null) {
                        // A null result sends no onData, only onComplete.
                        if (result != null) {
                            callback.onData(result.getData());
                        }
                        callback.onComplete();
                    }
                }

                @Override
                public void onError(String s, String s1, Object o) {
                    if (callback != null) {
                        callback.onError(s, s1, o);
                    }
                }

                @Override
                public void onComplete() {

                }
            });
        }  else {
            if (Env.isDebug()){
                throw new RuntimeException("TaoFriendServiceImpl updateRemarkName params is error");
            }
        }
    }
}
