/*
 * Fills MessageSenderRelationBizTypeCache with relation biz types for the people in a batch. Only
 * batches with a conversation id and an extra map carrying dataSource "im_cc" are handled; others
 * report to the callback at once. Sender and receiver ids of every message are added to
 * participantIds. queryRelations then asks the friend service, reading local data only, about all
 * ids collected so far, and stores each returned relation's biz type. The current user's id is
 * stored as "-100". The callback is called right after the query is started and does not wait for
 * its data.
 */
package com.taobao.preload.processor;

import android.text.TextUtils;

import com.taobao.message.account.AccountContainer;
import com.taobao.message.business.relation.taofriend.remote.TaoFriendServiceImpl;
import com.taobao.message.init.provider.TaoIdentifierProvider;
import com.taobao.message.model.Result;
import com.taobao.message.service.inter.FetchStrategy;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.conversation.model.ConversationIdentifier;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.relation.model.Relation;
import com.taobao.message.service.inter.tool.ValueUtil;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.preload.IMessageResCallBack;
import com.taobao.preload.IMessageResProcessor;
import com.taobao.preload.cache.MessageSenderRelationBizTypeCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MsgSenderRelationProcessor implements IMessageResProcessor {

    /**
     * Accumulates across calls and is never cleared, so every batch re-queries all ids this
     * instance has seen.
     */
    private Set<String> participantIds = Collections.synchronizedSet(new HashSet<String>());

    @Override
    public void dealMessageRes(Map<String, Object> extra, ConversationIdentifier conversationId, List<Message> ms, IMessageResCallBack callback) {
        // Stays "" when extra is null, which then fails the "im_cc" check.
        String dataSource= "";
        if (extra != null) {
            dataSource = ValueUtil.getString(extra, "dataSource");
        }
        if (conversationId == null ||  !TextUtils.equals(dataSource, "im_cc")) {
            if (callback != null) {
                callback.onMessageResResult(extra, conversationId, ms);
            }
            return;
        }

        if (ms == null ||ms.isEmpty()) {
            if (callback != null) {
                callback.onMessageResResult(extra, conversationId, ms);
            }
            return;
        }

        // Must run before queryRelations, which uses friendService without a null check.
        ensureFriendService();

        for (Message m : ms) {
            if (m == null) {
                continue;
            }
            collectParticipants(m);
        }


        queryRelations();

        // The callback runs whether or not a participant was found.
        if (callback != null) {
            callback.onMessageResResult(extra, conversationId, ms);
        }
    }

    private void collectParticipants(Message msg) {
        if (msg == null) {
            return;
        }
        Target sender = msg.getSender();
        if (sender != null && !TextUtils.isEmpty(sender.getTargetId())) {
            participantIds.add(sender.getTargetId());
        }
        Target receiver = msg.getReceiver();
        if (receiver != null && !TextUtils.isEmpty(receiver.getTargetId())) {
            participantIds.add(receiver.getTargetId());
        }
    }

    private TaoFriendServiceImpl friendService;

    private void queryRelations() {
        if (participantIds.isEmpty()) {
            return;
        }
        List<Target> targetList = new ArrayList<>();
        String userId = AccountContainer.getUserId(TaoIdentifierProvider.getIdentifier());
        // Iterating a Collections.synchronizedSet needs the set's own lock held, or a concurrent
        // add from another call could break the loop.
        synchronized (participantIds) {
        for (String id : participantIds) {
            Target target = Target.obtain("3", id);
            // Every id, the current user's included, is added before the check below, so the
            // current user is queried as well.
            targetList.add(target);

            // The current user gets a fixed biz type.
            if (id.equals(userId)) {
                MessageSenderRelationBizTypeCache.getInstance().put(userId, "-100");
                continue;
            }
        }
        }

        // Each returned relation overwrites its target id's entry. A null or empty result,
        // onComplete and onError all leave the cache as it was.
        friendService.queryRelations(targetList, FetchStrategy.FORCE_LOCAL, new DataCallback() {
            @Override
            public void onData(Object o) {
                Result<List<Relation>> result = (Result<List<Relation>>) o;
                if (result == null || result.getData() == null || result.getData().isEmpty()) {
                    return;
                }

                for (Relation rel : result.getData()) {
                    if (rel == null || TextUtils.isEmpty(rel.getTargetId())) {
                        continue;
                    }
                    MessageSenderRelationBizTypeCache.getInstance().put(rel.getTargetId(), rel.getBizType());
                }
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object errorData) {
            }
        });

    }

    /**
     * Created once per instance with the identifier current at the first handled batch, then
     * reused for later batches.
     */
    private void ensureFriendService() {
        if (friendService == null) {
            friendService = new TaoFriendServiceImpl(TaoIdentifierProvider.getIdentifier());
        }
    }
}
