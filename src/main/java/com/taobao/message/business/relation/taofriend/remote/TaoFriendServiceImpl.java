/*
 * Friend-relation facade for one identity, with the identity type fixed to "im_cc". Reads, event
 * listeners and local inserts go to the RelationService taken from GlobalContainer, filtered by
 * the biz types from getBizTypeList. Writes go through RelationIMAdapterImpl. For delete, remark
 * rename and blacklist changes, a wrapping callback mirrors the outcome into the local store
 * before forwarding it to the caller. Invalid parameters throw RuntimeException in debug builds
 * and otherwise return without ever calling the callback.
 */
package com.taobao.message.business.relation.taofriend.remote;

import com.taobao.message.adapter.relation.im.relation.impl.RelationIMAdapterImpl;
import com.taobao.message.business.relation.util.RelationUtil;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.Env;
import com.taobao.message.model.Result;
import com.taobao.message.service.inter.DataSDKService;
import com.taobao.message.service.inter.FetchStrategy;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.relation.RelationService;
import com.taobao.message.service.inter.relation.model.QueryRelationParam;
import com.taobao.message.service.inter.relation.model.Relation;
import com.taobao.message.service.inter.relation.model.RelationCursor;
import com.taobao.message.service.inter.relation.model.RelationParam;
import com.taobao.message.service.inter.tool.TextUtils;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.service.inter.tool.event.Event;
import com.taobao.message.service.inter.tool.event.EventListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TaoFriendServiceImpl implements ITaoFriendService {

    private String mIdentity;
    private String mIdentityType;
    /**
     * Carries the write requests; it is built once per instance with the same identity pair used
     * for the local lookups.
     */
    private RelationIMAdapterImpl mTaoFriendAdapter;


    public TaoFriendServiceImpl(String identity) {
        this.mIdentity = identity;
        this.mIdentityType = "im_cc";
        this.mTaoFriendAdapter = new RelationIMAdapterImpl(mIdentity, mIdentityType);
    }

    @Override
    public void listAllRelation(final DataCallback<Result<List<Relation>>> callback) {
        // Delegates straight to the local store, without the biz-type filter that listRelation and
        // queryRelations apply.
        GlobalContainer.getInstance().get(DataSDKService.class, mIdentity, mIdentityType).getRelationService().
                listAllLocalRelations(null, callback);
    }

    @Override
    public void listRelation(int pageSize, int currentPage, DataCallback<Result<List<Relation>>> callback) {

        //1.check param
        if (pageSize < 0) {
            // Negative values fall back to defaults: a pageSize of -5 becomes 100 and a
            // currentPage of -1 becomes 1. Zero passes through unchanged.
            pageSize = 100;

        }

        if (currentPage < 0) {
            currentPage = 1;
        }

        RelationService relationService =
                GlobalContainer.getInstance().get(DataSDKService.class, mIdentity, mIdentityType).getRelationService();

        RelationCursor relationCursor = new RelationCursor();
        relationCursor.setCurrentPage(currentPage);
        relationCursor.setPageSize(pageSize);
        // The cursor limits the page to the friend biz types.
        relationCursor.setBizTypeList(getBizTypeList());
        relationService.listLocalRelations(relationCursor, callback);
    }

    @Override
    public void queryRelations(List<Target> targetList, FetchStrategy strategy, DataCallback<Result<List<Relation>>> callback) {
        RelationService relationService =
                GlobalContainer.getInstance().get(DataSDKService.class, mIdentity, mIdentityType).getRelationService();

        // When no RelationService exists, the method returns and the callback is never invoked.
        if (relationService == null) {
            return;
        }
        List<QueryRelationParam> queryRelationParams = new ArrayList<>();
        // Builds one query param per target, each carrying the same biz type list. targetList must
        // be non-null.
        for (Target target : targetList) {
            QueryRelationParam param = new QueryRelationParam(target);
            param.setBizTypeList(getBizTypeList());
            queryRelationParams.add(param);
        }

        relationService.queryRelations(queryRelationParams, callback);
    }


    @Override
    public void createRelation(Target target, String name, String req_msg, DataCallback<Result<Boolean>> callback) {

        // The target id, name and request message must all be non-empty. In release builds,
        // invalid input returns silently and the callback hears nothing.
        if (target == null || TextUtils.isEmpty(target.getTargetId()) || TextUtils.isEmpty(name) || TextUtils.isEmpty(req_msg)) {
            if (Env.isDebug()) {
                throw new RuntimeException("TaoFriendServiceImpl createRelation params is error");
            }
            return;
        }

        RelationParam relationParam = new RelationParam(target);
        relationParam.setBizType("10001");
        // The name and request message travel in the update map under "contactName" and
        // "requestRemark". The adapter's result goes straight to the caller with no local write.
        relationParam.getUpdateMap().put("contactName", name);
        relationParam.getUpdateMap().put("requestRemark", req_msg);

        mTaoFriendAdapter.createRelation(relationParam, callback);


    }

    @Override
    public void deleteRelation(Target target, final DataCallback<Result<Boolean>> callback) {

        if (target == null || TextUtils.isEmpty(target.getTargetId())) {
            if (Env.isDebug()) {
                throw new RuntimeException("TaoFriendServiceImpl deleteRelation params is error");
            }
            return;
        }

        // Declared final so the anonymous callback can reuse the same param as the index for the
        // local deletion.
        final RelationParam relationParam = new RelationParam(target);
        relationParam.setBizType("10001");
        mTaoFriendAdapter.deleteRelation(relationParam, new DataCallback<Result<Boolean>>() {
            @Override
            public void onData(Result<Boolean> data) {
                // The local row is deleted only when the result is true. The caller is notified
                // for any result.
                if (data != null && Boolean.TRUE.equals(data.getData())) {
                    RelationService relationService =
                            GlobalContainer.getInstance().get(DataSDKService.class, mIdentity, mIdentityType).getRelationService();

                    if (relationService != null) {
                        relationService.deleteLocalRelationsByIndex(Arrays.asList(relationParam), null);

                    }
                }

                if (callback != null) {
                    callback.onData(data);
                    // The wrapper completes the caller itself right after onData.
                    callback.onComplete();
                }

            }

            @Override
            public void onError(String code, String msg, Object extra) {
                if (callback != null) {
                    callback.onError(code, msg, extra);

                }
            }

            // Left empty because completion is already sent from onData, and forwarding it here
            // too would complete the caller twice.
            @Override
            public void onComplete() {

            }
        });

    }


    @Override
    public void updateRemarkName(Target target, final String updateName, DataCallback<Result<Boolean>> callback) {
        if (target == null || TextUtils.isEmpty(target.getTargetId())) {
            if (Env.isDebug()) {
                throw new RuntimeException("TaoFriendServiceImpl updateRemarkName params is error");
            }
            return;
        }

        final RelationParam relationParam = new RelationParam(target);
        relationParam.setBizType("10001");
        // The server request carries the new name under "nick", while the local write below uses
        // "targetRemarkName".
        relationParam.getUpdateMap().put("nick", updateName);

        mTaoFriendAdapter.updateRelation(relationParam, new DataCallback<Result<Boolean>>() {
            @Override
            public void onData(Result<Boolean> data) {

                RelationService relationService =
                        GlobalContainer.getInstance().get(DataSDKService.class, mIdentity, mIdentityType).getRelationService();

                if (relationService != null) {
                    // The same param is reused for the local write. The map is cleared and
                    // refilled so the store sees only the remark name. This runs for any onData
                    // result, unlike deleteRelation, which requires true.
                    relationParam.getUpdateMap().clear();
                    relationParam.getUpdateMap().put("targetRemarkName", updateName);
                    relationService.updateLocalRelation(relationParam, null);
                }
                if (callback != null) {
                    callback.onData(data);
                    callback.onComplete();
                }
            }

            @Override
            public void onError(String code, String msg, Object extra) {
                if (callback != null) {
                    callback.onError(code, msg, extra);

                }
            }

            @Override
            public void onComplete() {

            }
        });


    }

    @Override
    public void acceptFriend(Target target, String channel, String operation, String feedId, final DataCallback<Result<String>> callback) {

        if (target == null || TextUtils.isEmpty(target.getTargetId())) {
            if (Env.isDebug()) {
                throw new RuntimeException("TaoFriendServiceImpl acceptFriend  params is error");
            }
            return;
        }


        RelationParam relationParam = new RelationParam(target);
        // channel, operation and feedId are passed without checks and may be null. No biz type is
        // set, and the adapter's result reaches the caller with no local write.
        relationParam.getUpdateMap().put("channel", channel);
        relationParam.getUpdateMap().put("operation", operation);
        relationParam.getUpdateMap().put("feedId", feedId);


        mTaoFriendAdapter.acceptFriend(relationParam, callback);

    }

    @Override
    public void addBlack(Target target, final DataCallback<Result<Boolean>> callback) {

        if (target == null || TextUtils.isEmpty(target.getTargetId())) {
            if (Env.isDebug()) {
                throw new RuntimeException("TaoFriendServiceImpl addBlack params is error");
            }
            return;
        }

        final RelationParam relationParam = new RelationParam(target);
        // No biz type is set here, unlike in createRelation, deleteRelation and updateRemarkName.
        relationParam.getUpdateMap().put("isBlack", true);
        mTaoFriendAdapter.addBlack(relationParam, new DataCallback<Result<Boolean>>() {
            @Override
            public void onData(Result<Boolean> data) {

                RelationService relationService =
                        GlobalContainer.getInstance().get(DataSDKService.class, mIdentity, mIdentityType).getRelationService();

                if (relationService != null) {
                    // The map is cleared and refilled so the local row receives only isBlack true.
                    // This happens for any onData result.
                    relationParam.getUpdateMap().clear();
                    relationParam.getUpdateMap().put("isBlack", true);
                    relationService.updateLocalRelation(relationParam, null);
                }
                if (callback != null) {
                    callback.onData(data);
                    callback.onComplete();
                }
            }

            @Override
            public void onError(String code, String msg, Object extra) {
                if (callback != null) {
                    callback.onError(code, msg, extra);

                }
            }

            @Override
            public void onComplete() {

            }
        });


    }


    @Override
    public void removeBlack(Target target, final DataCallback<Result<Boolean>> callback) {
        if (target == null || TextUtils.isEmpty(target.getTargetId())) {
            if (Env.isDebug()) {
                throw new RuntimeException("TaoFriendServiceImpl emoveBlack  params is error");
            }
            return;
        }

        final RelationParam relationParam = new RelationParam(target);
        relationParam.getUpdateMap().put("isBlack", false);
        mTaoFriendAdapter.addBlack(relationParam, new DataCallback<Result<Boolean>>() {
            @Override
            public void onData(Result<Boolean> data) {

                RelationService relationService =
                        GlobalContainer.getInstance().get(DataSDKService.class, mIdentity, mIdentityType).getRelationService();

                if (relationService != null) {
                    // The map is cleared and refilled so the local row receives only isBlack
                    // false. This happens for any onData result.
                    relationParam.getUpdateMap().clear();
                    relationParam.getUpdateMap().put("isBlack", false);
                    relationService.updateLocalRelation(relationParam, null);
                }
                if (callback != null) {
                    callback.onData(data);
                    callback.onComplete();
                }
            }

            @Override
            public void onError(String code, String msg, Object extra) {
                if (callback != null) {
                    callback.onError(code, msg, extra);

                }
            }

            @Override
            public void onComplete() {

            }
        });


    }


    @Override
    public void addLocalRelation(List<Relation> relationList, DataCallback<Result<Boolean>> callback) {
        RelationService relationService =
                GlobalContainer.getInstance().get(DataSDKService.class, mIdentity, mIdentityType).getRelationService();

        // When no RelationService exists, the method returns without calling the callback.
        if (relationService == null) {
            return;
        }

        relationService.addLocalRelations(relationList, callback);

    }

    /**
     * Uses the configured biz type list for "tao_friend". When the configuration yields null, it
     * builds a new list holding "10001" and "10002".
     */
    private List<String> getBizTypeList() {
        List<String> bizTypeList = RelationUtil.getBizTypeList("tao_friend");
        if (null == bizTypeList) {
            bizTypeList = new ArrayList<>();
            bizTypeList.add("10001");
            bizTypeList.add("10002");
        }
        return bizTypeList;
    }

    @Override
    public void addEventListener(EventListener eventListener) {
        RelationService relationService =
                GlobalContainer.getInstance().get(DataSDKService.class, mIdentity, mIdentityType).getRelationService();

        // When no RelationService exists, the listener is dropped without notice.
        if (relationService == null) {
            return;
        }

        relationService.addEventListener(eventListener);
    }

    @Override
    public void removeEventListener(EventListener eventListener) {
        RelationService relationService =
                GlobalContainer.getInstance().get(DataSDKService.class, mIdentity, mIdentityType).getRelationService();

        if (relationService == null) {
            return;
        }
        // Removal must run under the same identity pair as addEventListener to reach the service
        // that holds the listener.
        relationService.removeEventListener(eventListener);

    }

    @Override
    public void postEvent(Event event) {
        RelationService relationService =
                GlobalContainer.getInstance().get(DataSDKService.class, mIdentity, mIdentityType).getRelationService();

        // When no RelationService exists, the event is discarded.
        if (relationService == null) {
            return;
        }
        relationService.postEvent(event);
    }
}
