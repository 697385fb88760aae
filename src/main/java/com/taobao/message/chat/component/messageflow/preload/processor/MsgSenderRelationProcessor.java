/*
 * Warms MessageSenderRelationBizTypeCache with the relation bizType of people appearing in a
 * message batch. The warming only happens for a non-null conversation whose config "dataSource"
 * equals "im_cc". It collects the distinct sender and receiver ids and marks the current user's id
 * with "-100". It then asks TaoFriendServiceImpl for locally stored relations and caches each
 * returned bizType. In every branch with a non-null callback, the callback is invoked right away
 * with the unchanged inputs, without waiting for the relation query's onData.
 */
package com.taobao.message.chat.component.messageflow.preload.processor;

import android.text.TextUtils;

import com.taobao.message.account.AccountContainer;
import com.taobao.message.chat.compat.data.TaoFriendServiceImpl;
import com.taobao.message.chat.component.messageflow.preload.IMessageResCallBack;
import com.taobao.message.chat.component.messageflow.preload.IMessageResProcessor;
import com.taobao.message.chat.component.messageflow.preload.cache.MessageSenderRelationBizTypeCache;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.launcher.TaoIdentifierProvider;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Relation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MsgSenderRelationProcessor implements IMessageResProcessor {

    /**
     * bizType value cached for the logged-in user's own id instead of a queried relation type.
     */
    private static final String MYSELF = "-100";

    /**
     * Created on first use by check(), and reused for all later batches of this processor.
     */
    private TaoFriendServiceImpl taoFriendServiceImpl;

    /**
     * Collects both sender and receiver ids and skips null messages, null targets and empty ids.
     * The set removes duplicates: messages A to B and B to A give {A, B}.
     */
    private Set<String> getTargetIds(List<Message> list) {
        Set<String> targetIds = Collections.synchronizedSet(new HashSet<>());
        if (null != list && !list.isEmpty()) {
            for (Message message : list) {
                if (null != message) {
                    Target sender = message.getSender();
                    if (null != sender && !TextUtils.isEmpty(sender.getTargetId())) {
                        targetIds.add(sender.getTargetId());
                    }

                    Target receiver = message.getReceiver();
                    if (null != receiver && !TextUtils.isEmpty(receiver.getTargetId())) {
                        targetIds.add(receiver.getTargetId());
                    }
                }
            }
        }
        return targetIds;
    }

    /**
     * Each id becomes a query target of type "3". The "-100" entry for the user's own id is
     * written before the query. A relation returned later for that same id would replace it.
     */
    private void cacheRelations(Set<String> allTargetIds) {
        if (null != allTargetIds && !allTargetIds.isEmpty()) {
            List<Target> targets = new ArrayList<>();
            for (String targetId : allTargetIds) {
                targets.add(Target.obtain("3", targetId));
                // The current user id is looked up again for each target id in the loop.
                String myselfTargetId = AccountContainer
                        .getUserId(TaoIdentifierProvider.getIdentifier());
                if (targetId.equals(myselfTargetId)) {
                    MessageSenderRelationBizTypeCache.getInstance()
                            .put(myselfTargetId, MYSELF);
                }
            }
            // FORCE_LOCAL is passed as the fetch strategy, and only the relations delivered to
            // onData are cached.
            taoFriendServiceImpl.queryRelations(targets, FetchStrategy.FORCE_LOCAL,
                    new DataCallback<List<Relation>>() {
                        @Override
                        public void onData(List<Relation> relations) {
                            if (null != relations && !relations.isEmpty()) {
                                for (Relation relation : relations) {
                                    // Each relation overwrites any bizType already cached for its
                                    // target id.
                                    if (null != relation && !TextUtils.isEmpty(relation.getTarget().getTargetId())) {
                                        MessageSenderRelationBizTypeCache
                                                .getInstance()
                                                .put(relation.getTarget().getTargetId(), relation.getBizType());
                                    }
                                }
                            }
                        }

                        @Override
                        public void onComplete() {

                        }

                        // onComplete and onError leave the cache untouched. Ids without a returned
                        // relation stay absent or keep their earlier value.
                        @Override
                        public void onError(String errorCode, String errorMsg, Object postData) {

                        }
                    });
        }
    }



    /**
     * The service is bound to the identifier current at first use. A later change of identifier
     * does not create a new one.
     */
    private void check() {
        if (null == taoFriendServiceImpl) {
            taoFriendServiceImpl = new TaoFriendServiceImpl(TaoIdentifierProvider.getIdentifier());
        }
    }

    @Override
    public void dealMessageRes(Map<String, Object> config, Conversation conversation,
                               List<Message> messageList, IMessageResCallBack callBack) {
        // Stays "" when config is null, which fails the "im_cc" check below, so the batch is
        // passed through.
        String dataSource = "";
        if (null != config) {
            dataSource = ValueUtil.getString(config, "dataSource");
        }

        // TextUtils.equals tolerates null, so a missing dataSource also takes this pass-through
        // branch.
        if (null == conversation || !TextUtils.equals(dataSource, "im_cc")) {
            if (null != callBack) {
                callBack.onMessageResResult(config, conversation, messageList);
            }
            return;
        }
        // An empty or null list skips the relation query but still reports through the callback.
        if (null != messageList && !messageList.isEmpty()) {
            check();
            Set<String> allTargetIds = getTargetIds(messageList);
            // Only the relation query is started here. The callback below does not depend on its
            // result.
            cacheRelations(allTargetIds);
            if (null != callBack) {
                callBack.onMessageResResult(config, conversation, messageList);
            }
        } else {
            if (null != callBack) {
                callBack.onMessageResResult(config, conversation, messageList);
            }
        }
    }
}
