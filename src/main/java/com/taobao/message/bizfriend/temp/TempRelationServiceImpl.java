/*
 * Creates a temporary relation for one account and channel. On each call it looks up the relation
 * adapter in GlobalContainer and forwards the request to it. The adapter's boolean result is not
 * passed on. Instead, a Relation built from the caller's own arguments goes to the callback, while
 * completion and errors are relayed unchanged.
 */
package com.taobao.message.bizfriend.temp;

import com.taobao.message.datasdk.ext.relation.IRelationAdapter;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.messagesdkwrapper.messagesdk.model.Result;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Relation;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.RelationParam;

import java.util.HashMap;
import java.util.Map;

/**
 * Temporary relations of an account on a channel (as the older business/relation/temp service):
 * the relation is created through the relation adapter the account's data SDK registers for that
 * channel, and the callback gets the created relation.
 */
public class TempRelationServiceImpl {
    private final String mIdentity;
    private final String mChannel;

    public TempRelationServiceImpl(String identity, String channel) {
        this.mIdentity = identity;
        this.mChannel = channel;
    }

    public void createRelation(final Target target, final String bizType, final String targetRemarkName,
                               final DataCallback<Relation> callback) {
        // Looked up on every call and never cached, so an adapter registered after construction is
        // still found.
        IRelationAdapter adapter = GlobalContainer.getInstance().get(IRelationAdapter.class, mIdentity, mChannel);
        // A null target or a missing adapter ends the call with error code "-1" and no adapter
        // call. The callback itself is used without a null check.
        if (target == null || adapter == null) {
            callback.onError("-1", "no relation service", null);
            return;
        }
        RelationParam param = new RelationParam(target);
        param.setBizType(bizType);
        Map<String, Object> ext = new HashMap<>();
        // The remark name reaches the adapter only through this ext map, under "contactName". A
        // null name is stored as it is.
        ext.put("contactName", targetRemarkName);
        adapter.createRelation(param, ext, new DataCallback<Result<Boolean>>() {
            @Override
            public void onData(Result<Boolean> result) {
                // The Result's payload is never read: any onData, even one carrying false, yields
                // a Relation made of the request's target, bizType and remark name.
                Relation relation = new Relation();
                relation.setTargetId(target);
                relation.setBizType(bizType);
                relation.setTargetRemarkName(targetRemarkName);
                callback.onData(relation);
            }

            @Override
            public void onComplete() {
                callback.onComplete();
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object data) {
                callback.onError(errorCode, errorMsg, data);
            }
        });
    }
}
