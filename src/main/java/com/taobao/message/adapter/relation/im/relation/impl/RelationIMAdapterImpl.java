/*
 * Sends relation operations on a target user by filling one request type per public method
 * (AddFriendRequest, DeleteFriendRequest, UpdateFriendNameRequest, AcceptFriendRequest,
 * AddBlackRequest) from a RelationParam. Each request is sent asynchronously over connection 1 of
 * ConnectionAdapterManager. Every method has the same shape: read the target id and any extra
 * fields from the param's update map, send the request, and map the answer onto the DataCallback.
 * A 200 code with a non-empty result map yields onData then onComplete, and anything else yields
 * onError with the code as text. The constructors only pass their arguments to
 * RelationBaseAdapterImpl.
 */
package com.taobao.message.adapter.relation.im.relation.impl;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.adapter.relation.im.relation.network.accept.AcceptFriendRequest;
import com.taobao.message.adapter.relation.im.relation.network.add.AddFriendRequest;
import com.taobao.message.adapter.relation.im.relation.network.black.AddBlackRequest;
import com.taobao.message.adapter.relation.im.relation.network.delete.DeleteFriendRequest;
import com.taobao.message.adapter.relation.im.relation.network.update.UpdateFriendNameRequest;
import com.taobao.message.adapter.relation.im.relation.util.FriendsUtils;
import com.taobao.message.kit.network.ConnectionAdapterManager;
import com.taobao.message.kit.network.IResultListener;
import com.taobao.message.model.Result;
import com.taobao.message.ripple.base.adapter.relation.IRelationOrangeConfig;
import com.taobao.message.ripple.base.adapter.relation.RelationBaseAdapterImpl;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.relation.model.RelationParam;
import com.taobao.message.service.inter.tool.callback.DataCallback;

import java.util.Map;

public class RelationIMAdapterImpl extends RelationBaseAdapterImpl {
    public RelationIMAdapterImpl(String identifier, String type) {
        super(identifier, type);
    }

    public RelationIMAdapterImpl(Target target, String identifier, String type, IRelationOrangeConfig orangeConfig) {
        super(target, identifier, type, orangeConfig);
    }

    @Override
    public void createRelation(RelationParam relationParam, final DataCallback<Result<Boolean>> callback){
        // A null param returns without touching the callback, so the caller gets neither data nor
        // an error. The same guard opens every method below.
        if (relationParam == null){
            return;
        }
        AddFriendRequest addFriendRequest = new AddFriendRequest();
        addFriendRequest.flagType = 0;
        // The target id goes through FriendsUtils.encodeNumber here, while the other methods
        // convert it with Long.valueOf. contactName and requestRemark are read from the update map
        // with unchecked String casts, so a key that is absent leaves its field null.
        addFriendRequest.friendFlag = FriendsUtils.encodeNumber(relationParam.getTarget().getTargetId());
        addFriendRequest.contactName = (String) relationParam.getUpdateMap().get("contactName");
        addFriendRequest.requestRemark = (String) relationParam.getUpdateMap().get("requestRemark");
        ConnectionAdapterManager.instance().getConnection(1).asyncRequest(addFriendRequest.toRequestMap(), new IResultListener() {
            @Override
            public void onResult(int code, Map<String, Object> resultInfo) {
                if (200 == code && resultInfo != null && !resultInfo.isEmpty()){
                    // The try also catches exceptions thrown by the caller's own onData or
                    // onComplete. A callback may therefore receive onData and then onError(null,
                    // null, "error").
                    try {
                        callback.onData(Result.obtain(true));
                        callback.onComplete();
                    }catch (Exception e){
                        e.printStackTrace();
                        callback.onError(null,null,"error");
                    }
                }else {
                    // The three error arguments are the code as text, a resultCode= detail and a
                    // fixed message. For example, code 500 gives ("500", "resultCode=500",
                    // "resultInfo error").
                    callback.onError(code + "","resultCode="+code,"resultInfo error");
                }
            }
        });
    }
    @Override
    public void deleteRelation(RelationParam relationParam, final DataCallback<Result<Boolean>> callback) {
        if (relationParam == null){
            return;
        }
        DeleteFriendRequest deleteFriendRequest = new DeleteFriendRequest();
        // Long.valueOf throws NumberFormatException at once for a non-numeric target id. This
        // happens before any request is sent and without calling the callback.
        deleteFriendRequest.friendUserId = Long.valueOf(relationParam.getTarget().getTargetId());
        ConnectionAdapterManager.instance().getConnection(1).asyncRequest(deleteFriendRequest.toRequestMap(), new IResultListener() {
            @Override
            public void onResult(int code, Map<String, Object> resultInfo) {
                if (200 == code && resultInfo != null && !resultInfo.isEmpty()){
                    try {
                        callback.onData(Result.obtain(true));
                        callback.onComplete();
                    }catch (Exception e){
                        e.printStackTrace();
                        callback.onError(null,null,"error");
                    }
                }else {
                    callback.onError(code + "","resultCode="+code,"resultInfo error");
                }
            }
        });
    }
    @Override
    public void updateRelation(RelationParam relationParam, final DataCallback<Result<Boolean>> callback) {
        if (relationParam == null){
            return;
        }
        UpdateFriendNameRequest updateFriendNameRequest = new UpdateFriendNameRequest();
        updateFriendNameRequest.friendUserId = Long.valueOf(relationParam.getTarget().getTargetId());
        // The new remark name is taken from the "nick" key of the update map.
        updateFriendNameRequest.remarkName = (String) relationParam.getUpdateMap().get("nick");
        ConnectionAdapterManager.instance().getConnection(1).asyncRequest(updateFriendNameRequest.toRequestMap(), new IResultListener() {
            @Override
            public void onResult(int code, Map<String, Object> resultInfo) {
                // When the code is 200 but the result map is empty, the callback gets an error.
                if (200 == code){
                    if (resultInfo != null && !resultInfo.isEmpty()){
                        try {
                            callback.onData(Result.obtain(true));
                            callback.onComplete();
                        }catch (Exception e){
                            e.printStackTrace();
                            // Unlike createRelation and deleteRelation, this error message carries
                            // the exception's text.
                            callback.onError(null,null,e.toString());
                        }
                    }else {
                        callback.onError(code + "","resultCode="+code,"resultInfo error");
                    }
                }else {
                    callback.onError(code + "","resultCode="+code,"resultInfo error");
                }
            }
        });
    }
    @Override
    public void acceptFriend(RelationParam relationParam,final DataCallback<Result<String>> callback){
        if (relationParam == null){
            return;
        }
        AcceptFriendRequest acceptFriendRequest = new AcceptFriendRequest();
        acceptFriendRequest.shareUserId = Long.valueOf(relationParam.getTarget().getTargetId());
        // channel is read from the update map as a String and parsed to Long. A missing or
        // non-numeric value throws before the request is sent.
        acceptFriendRequest.channel = Long.valueOf((String) relationParam.getUpdateMap().get("channel"));
        acceptFriendRequest.operation = (String) relationParam.getUpdateMap().get("operation");
        acceptFriendRequest.feedId = (String) relationParam.getUpdateMap().get("feedId");
        ConnectionAdapterManager.instance().getConnection(1).asyncRequest(acceptFriendRequest.toRequestMap(), new IResultListener() {
            @Override
            public void onResult(int code, Map<String, Object> resultInfo) {
                if (200 == code && resultInfo != null && !resultInfo.isEmpty()){
                    try {
                        // Unlike the Boolean operations, this returns the raw responseData string
                        // as the result. A non-String value there fails the cast and is reported
                        // through onError.
                        callback.onData(Result.obtain((String) resultInfo.get("responseData")));
                        callback.onComplete();
                    }catch (Exception e){
                        e.printStackTrace();
                        callback.onError(null,null,"error");
                    }
                }else {
                    callback.onError(code + "","resultCode="+code,"resultInfo error");
                }
            }
        });
    }
    @Override
    public void addBlack(RelationParam relationParam,final DataCallback<Result<Boolean>> callback){
        if (relationParam == null){
            return;
        }
        AddBlackRequest blackRequest = new AddBlackRequest();
        blackRequest.targetUserId = Long.valueOf(relationParam.getTarget().getTargetId());
        // The double-brace initializer builds an anonymous JSONObject subclass. The (boolean) cast
        // unboxes the update map value, so a missing isBlack key throws NullPointerException and a
        // non-Boolean value throws ClassCastException, both before the request is sent.
        blackRequest.map = new JSONObject(){{
            put("isBlack",(boolean) relationParam.getUpdateMap().get("isBlack"));
        }};
        ConnectionAdapterManager.instance().getConnection(1).asyncRequest(blackRequest.toRequestMap(), new IResultListener() {
            @Override
            public void onResult(int code, Map<String, Object> resultInfo) {
                // As in updateRelation, a 200 code with an empty result map is delivered to the
                // callback as an error.
                if (200 == code){
                    if (resultInfo != null && !resultInfo.isEmpty()){
                        try {
                            callback.onData(Result.obtain(true));
                            callback.onComplete();
                        }catch (Exception e){
                            e.printStackTrace();
                            callback.onError(null,null,e.toString());
                        }
                    }else {
                        callback.onError(code + "","resultCode="+code,"resultInfo error");
                    }
                }else {
                    callback.onError(code + "","resultCode="+code,"resultInfo error");
                }
            }
        });
    }
}
