/*
 * IM-channel relation adapter. Each friend operation becomes a request object whose request map is
 * sent asynchronously through connection 1 of ConnectionAdapterManager under mIdentifier. Results
 * come back through the caller's DataCallback. Every listener treats dataId 200 with a non-empty
 * result map as success and calls onData, then onComplete; any other outcome becomes onError, with
 * the code in the message. Target ids are parsed as long, except in createRelation, where they
 * pass through FriendsUtils.encodeNumber.
 */
package com.taobao.message.datasdk.ext.relation;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.adapter.relation.im.relation.network.accept.AcceptFriendRequest;
import com.taobao.message.adapter.relation.im.relation.network.add.AddFriendRequest;
import com.taobao.message.adapter.relation.im.relation.network.black.AddBlackRequest;
import com.taobao.message.adapter.relation.im.relation.network.delete.DeleteFriendRequest;
import com.taobao.message.adapter.relation.im.relation.network.update.UpdateFriendNameRequest;
import com.taobao.message.kit.network.ConnectionAdapterManager;
import com.taobao.message.kit.network.IResultListener;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.Result;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.RelationParam;

import java.util.Map;

public class RelationIMAdapterImpl extends RelationBaseAdapterImpl {
    /**
     * Uses the two-argument base constructor, which leaves the self target and config null; no
     * method in this class reads them.
     */
    public RelationIMAdapterImpl(String identifier, String identityType){
        super(identifier, identityType);
    }
    public RelationIMAdapterImpl(Target selfTarget, String identifier, String identityType, IRelationOrangeConfig relationOrangeConfig) {
        super(selfTarget, identifier, identityType, relationOrangeConfig);
    }
    @Override
    public void acceptFriend(RelationParam relationParam, Map<String, Object> extendMap, final DataCallback<Result<String>> callback) {
        // A null param returns without calling the callback, so a caller waiting on it gets no
        // answer; every method below does the same.
        if (relationParam == null) {
            return;
        }
        final AcceptFriendRequest acceptFriendRequest = new AcceptFriendRequest();
        // The target id must be numeric, or Long.valueOf throws NumberFormatException. A missing
        // "channel" entry also throws, as does a null extendMap, before any request is sent. These
        // exceptions reach the caller, not the callback.
        acceptFriendRequest.shareUserId = Long.valueOf(relationParam.getTarget().getTargetId());
        acceptFriendRequest.channel = Long.valueOf((String) extendMap.get("channel"));
        acceptFriendRequest.operation = (String) extendMap.get("operation");
        acceptFriendRequest.feedId = (String) extendMap.get("feedId");
        ConnectionAdapterManager.instance().getConnection(1)
                .asyncRequest(mIdentifier, acceptFriendRequest.toRequestMap(), new IResultListener() {
            @Override
            public void onResult(int dataId, Map<String, Object> result) {
                // On success the raw "responseData" entry is passed on as the result string. It
                // must be a String or null; otherwise the cast throws and onError follows. If
                // onComplete itself throws, onError is called after onData has already run.
                if (200 == dataId && result != null && !result.isEmpty()) {
                    try {
                        callback.onData(Result.obtain((String)result.get("responseData")));
                        callback.onComplete();
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onError(null, null, "error");
                    }
                    return;
                }
                callback.onError(dataId + "", "resultCode=" + dataId, "resultInfo error");
            }
        });
    }
    @Override
    public void addBlack(RelationParam relationParam, final Map<String, Object> extendMap, final DataCallback<Result<Boolean>> callback) {
        if (relationParam == null) {
            return;
        }
        final AddBlackRequest addBlackRequest = new AddBlackRequest();
        // extendMap must hold a Boolean under "isBlack". The cast unboxes it, so a missing entry
        // throws NullPointerException while the request is being built.
        addBlackRequest.targetUserId = Long.valueOf(relationParam.getTarget().getTargetId());

        // An anonymous JSONObject subclass filled in its initializer. It keeps references to this
        // adapter and to extendMap for as long as the request holds the map.
        addBlackRequest.map = new JSONObject(){{
            put("isBlack", (boolean) extendMap.get("isBlack"));
        }};
        ConnectionAdapterManager.instance().getConnection(1)
                .asyncRequest(mIdentifier, addBlackRequest.toRequestMap(), new IResultListener() {
            @Override
            public void onResult(int dataId, Map<String, Object> result) {
                if (200 == dataId) {
                    // A 200 with a null or empty result reports an error, as createRelation and
                    // deleteRelation do.
                    if (result != null && !result.isEmpty()) {
                        try {
                            // The reported value is always true; the content of the result map is
                            // not inspected.
                            callback.onData(Result.obtain(true));
                            callback.onComplete();
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Unlike acceptFriend, the error message here carries the exception
                            // text.
                            callback.onError(null, null, e.toString());
                        }
                    } else {
                        callback.onError(dataId+"", "resultCode="+dataId, "resultInfo error");
                    }
                } else {
                    callback.onError(dataId+"", "resultCode="+dataId, "resultInfo error");
                }
            }
        });
    }
    @Override
    public void createRelation(RelationParam relationParam, final Map<String, Object> extendMap, final DataCallback<Result<Boolean>> callback) {
        if (relationParam == null) {
            return;
        }
        final AddFriendRequest addFriendRequest = new AddFriendRequest();
        addFriendRequest.flagType = 0;
        // friendFlag carries the encoded form of a numeric target id, or the raw id when it has
        // any non-digit. Unlike the other methods, a non-numeric id therefore does not throw here.
        addFriendRequest.friendFlag = FriendsUtils.encodeNumber(relationParam.getTarget().getTargetId());
        // contactName and requestRemark may be absent from extendMap; the request then carries
        // null for them.
        addFriendRequest.contactName = (String) extendMap.get("contactName");
        addFriendRequest.requestRemark = (String) extendMap.get("requestRemark");
        ConnectionAdapterManager.instance().getConnection(1)
                .asyncRequest(mIdentifier, addFriendRequest.toRequestMap(), new IResultListener() {
            @Override
            public void onResult(int dataId, Map<String, Object> result) {
                if (200 == dataId && result != null && !result.isEmpty()) {
                    try {
                        callback.onData(Result.obtain(true));
                        callback.onComplete();
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onError(null, null, "error");
                    }
                    return;
                }
                callback.onError(dataId + "", "resultCode=" + dataId, "resultInfo error");
            }
        });
    }
    @Override
    public void deleteRelation(RelationParam relationParam, final Map<String, Object> extendMap,final DataCallback<Result<Boolean>> callback) {
        if (relationParam == null) {
            return;
        }
        final DeleteFriendRequest deleteFriendRequest = new DeleteFriendRequest();
        // Only the target id goes into the request; extendMap is not read, so it may be null here.
        deleteFriendRequest.friendUserId = Long.valueOf(relationParam.getTarget().getTargetId());
        ConnectionAdapterManager.instance().getConnection(1)
                .asyncRequest(mIdentifier, deleteFriendRequest.toRequestMap(), new IResultListener() {
            @Override
            public void onResult(int dataId, Map<String, Object> result) {
                if (200 == dataId && result != null && !result.isEmpty()) {
                    try {
                        callback.onData(Result.obtain(true));
                        callback.onComplete();
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onError(null, null, "error");
                    }
                    return;
                }
                callback.onError(dataId + "", "resultCode=" + dataId, "resultInfo error");
            }
        });
    }

    @Override
    public void updateRelation(RelationParam relationParam, final Map<String, Object> extendMap, final DataCallback<Result<Boolean>> callback) {
        if (relationParam == null) {
            return;
        }
        final UpdateFriendNameRequest updateFriendNameRequest = new UpdateFriendNameRequest();
        updateFriendNameRequest.friendUserId = Long.valueOf(relationParam.getTarget().getTargetId());//这个是个long型
        // The new remark name comes from the "nick" entry of extendMap; a missing entry sends
        // null.
        updateFriendNameRequest.remarkName = (String) extendMap.get("nick");
        ConnectionAdapterManager.instance().getConnection(1)
                .asyncRequest(mIdentifier, updateFriendNameRequest.toRequestMap(), new IResultListener() {
            @Override
            public void onResult(int dataId, Map<String, Object> result) {
                if (200 == dataId) {
                    // As in addBlack, a 200 with an empty result reports an error.
                    if (result != null && !result.isEmpty()) {
                        try {
                            callback.onData(Result.obtain(true));
                            callback.onComplete();
                        } catch (Exception e) {
                            e.printStackTrace();
                            callback.onError(null, null, e.toString());
                        }
                    } else {
                        callback.onError(dataId + "", "resultCode=" + dataId, "resultInfo error");
                    }
                } else {
                    callback.onError(dataId + "", "resultCode=" + dataId, "resultInfo error");
                }
            }
        });
    }
}
