/*
 * Resolves conversations for a list of identifiers according to the fetch strategy, combining a
 * local query with a remote fetch through chain node 118. LOCAL_AND_REMOTE is rejected. Unless the
 * strategy is FORCE_REMOTE, the local store is queried first. Local entries whose bizType is -1,
 * and requested identifiers with no local match, are gathered for the remote fetch. Unless the
 * strategy is FORCE_LOCAL, those identifiers are fetched remotely and merged after the local list.
 * Otherwise only the local result is emitted.
 */
package com.taobao.message.datasdk.ripple.datasource.node.conversationget;

import com.taobao.message.datasdk.kit.chain.ChainExecutor;
import com.taobao.message.datasdk.kit.chain.CurrentThreadScheduler;
import com.taobao.message.datasdk.kit.chain.INode;
import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.datasdk.ripple.datasource.exception.RippleRuntimeException;
import com.taobao.message.datasdk.ripple.datasource.model.GetConversationData;
import com.taobao.message.datasdk.ripple.datasource.model.GetConversationRemoteData;
import com.taobao.message.datasdk.ripple.store.ConversationStoreHelper;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.model.Result;
import com.taobao.message.service.inter.FetchStrategy;
import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.message.service.inter.conversation.model.ConversationIdentifier;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.service.inter.tool.support.IdentifierSupport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Get conversation By Target
 */
public class ConversationGetByTargetNode implements INode<GetConversationData, Result<List<Conversation>>> {

    /**
     * Runs the local query. The setter replaces its store helper so that local reads use the
     * injected store.
     */
    private ConversationLocalGet conversationLocalGet;
    private ChainExecutor chainExecutor;

    public ConversationGetByTargetNode(IdentifierSupport identifierSupport, ChainExecutor chainExecutor) {
        this.conversationLocalGet = new ConversationLocalGet(identifierSupport);
        this.chainExecutor = chainExecutor;
    }

    public void setConversationStoreHelper(ConversationStoreHelper conversationStoreHelper) {
        conversationLocalGet.setConversationStoreHelper(conversationStoreHelper);
    }

    @Override
    public void handle(final GetConversationData data, final Map<String, Object> callContext, final Subscriber<? super Result<List<Conversation>>> subscriber) {
        // This case is refused before any query, so the subscriber receives only this error.
        if (data.getFetchStrategy() == FetchStrategy.LOCAL_AND_REMOTE) {
            subscriber.onError(new RippleRuntimeException("LOCAL_AND_REMOTE not supported"));
            return;
        }
        //parse result
        Map<ConversationIdentifier, Conversation> minCvsMap = new HashMap<>();
        List<ConversationIdentifier> getFromRemoteIdentifierList = new ArrayList<>();
        // This stays null under FORCE_REMOTE, which is why the merge and local-only branches below
        // check for empty.
        List<Conversation> finalLocalConversations = null;
        //step 1 try get from local
        if (data.getFetchStrategy() != FetchStrategy.FORCE_REMOTE) {
            finalLocalConversations = this.conversationLocalGet
                    .getConvFromLocal(data.getConversationIdentifiers(), data.getWhereCondition());
            //----- start 处理从本地获取成功的cvs，有些key需要去服务端获取,个别放从服务端获取
            if (!CollectionUtil.isEmpty(finalLocalConversations)) {
                // Iterating backwards lets remove(i) run without shifting entries not yet visited.
                // A bizType -1 entry is removed from the local result but still goes into
                // minCvsMap, so the next loop does not queue its identifier a second time.
                for (int i = finalLocalConversations.size() - 1; i >= 0; i--) {
                    Conversation conversationTmp = finalLocalConversations.get(i);
                    if (conversationTmp.getConversationIdentifier().getBizType() == -1){//本地conversationid
                        MessageLog.e("RippleSDK.", "conv need getFromRemote -> " + conversationTmp);
                        getFromRemoteIdentifierList.add(conversationTmp.getConversationIdentifier());
                        finalLocalConversations.remove(i);
                    }
                    minCvsMap.put(conversationTmp.getConversationIdentifier(), conversationTmp);
                }
                // For example, a request for [A, B, C] where the store returns A with bizType 3
                // and B with bizType -1 leaves the local list [A] and the remote list [B, C].
                // Matching depends on ConversationIdentifier equality against the stored
                // conversation's identifier.
                for (ConversationIdentifier key : data.getConversationIdentifiers()) {
                    if (!minCvsMap.containsKey(key)) {
                        getFromRemoteIdentifierList.add(key);
                    }
                }
            } else {
                getFromRemoteIdentifierList.addAll(data.getConversationIdentifiers());
            }
        } else {
            getFromRemoteIdentifierList.addAll(data.getConversationIdentifiers());
        }
        //end 处理从本地获取成功的cvs，有些key需要去服务端获取


        //从服务端获取conversation
        if (data.getFetchStrategy() != FetchStrategy.FORCE_LOCAL && !CollectionUtil.isEmpty(getFromRemoteIdentifierList)) {
            GetConversationRemoteData getConversationRemoteData = new GetConversationRemoteData(
                    getFromRemoteIdentifierList,
                    data.getExtInfo(),
                    data.getFetchStrategy());
            final List<Conversation> finalFinalLocalConversations = finalLocalConversations;
            chainExecutor.execute(118,
                    getConversationRemoteData, callContext, new DataCallback<List<Conversation>>() {
                        @Override
                        public void onData(List<Conversation> convRemoteList) {//获取成功
                            // Local results come first and remote results follow. The Result is
                            // built with 1 here and with 0 on the local-only path.
                            List<Conversation> finalConversationList = new ArrayList<>();
                            if (!CollectionUtil.isEmpty(finalFinalLocalConversations)) {
                                finalConversationList.addAll(finalFinalLocalConversations);
                            }
                            if (!CollectionUtil.isEmpty(convRemoteList)) {
                                finalConversationList.addAll(convRemoteList);
                            }
                            subscriber.onNext(Result.obtain(finalConversationList, 1));
                        }

                        @Override
                        public void onComplete() {
                            subscriber.onCompleted();
                        }

                        @Override
                        public void onError(String errorCode, String errorMsg, Object object) {
                            subscriber.onError(new RippleRuntimeException(errorCode, errorMsg, object));
                        }
                    }, new CurrentThreadScheduler());
        } else { //没有需要从网络端获取的
            // An empty list is emitted instead of null, so downstream nodes always receive a list.
            if (CollectionUtil.isEmpty(finalLocalConversations)){
                subscriber.onNext(Result.obtain(new ArrayList<Conversation>(), 0));
            } else {
                subscriber.onNext(Result.obtain(finalLocalConversations, 0));
            }
            subscriber.onCompleted();
        }
    }

}
