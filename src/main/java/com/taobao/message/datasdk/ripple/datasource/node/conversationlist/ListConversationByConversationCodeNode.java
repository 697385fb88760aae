/*
 * Looks up conversations by code, first in the local store and then through the registered remote
 * adapter for any codes not usable locally. The requested codes are turned into strings for the
 * store query, and the full code objects go into a set of codes still needing a remote fetch. Each
 * acceptable local row removes its code from that set. Remote batches are gathered in the callback
 * until onComplete, then saved through chain 120. The saved list is emitted after the local rows.
 */
package com.taobao.message.datasdk.ripple.datasource.node.conversationlist;

import com.taobao.message.datasdk.kit.chain.ChainExecutor;
import com.taobao.message.datasdk.kit.chain.INode;
import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.datasdk.kit.provider.ripple.IRippleConversationAdapter;
import com.taobao.message.datasdk.ripple.datasource.exception.RippleRuntimeException;
import com.taobao.message.datasdk.ripple.datasource.impl.ICurrentConversation;
import com.taobao.message.datasdk.ripple.datasource.model.ConversationSaveData;
import com.taobao.message.datasdk.ripple.datasource.model.ListConversationByCcodeData;
import com.taobao.message.datasdk.ripple.store.ConversationStoreHelper;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.message.service.inter.conversation.model.ConversationCode;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.service.inter.tool.support.IdentifierSupport;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Resolves conversations by code. It returns the local rows when every code is found there, and
 * otherwise fetches only the missing codes remotely and returns them after the local ones.
 */
public class ListConversationByConversationCodeNode implements INode<ListConversationByCcodeData, List<Conversation>> {

    private IdentifierSupport identifierSupport;
    private ConversationStoreHelper conversationStoreHelper;
    private ChainExecutor chainExecutor;

    public ListConversationByConversationCodeNode(IdentifierSupport identifierSupport, ICurrentConversation current, ChainExecutor chainExecutor) {
        this.identifierSupport = identifierSupport;
        // The store helper is bound to the identifier and type available at construction, and the
        // adapter is looked up per call.
        this.conversationStoreHelper = new ConversationStoreHelper(identifierSupport.getIdentifier(), identifierSupport.getType());
        this.chainExecutor = chainExecutor;
    }

    @Override
    public void handle(final ListConversationByCcodeData listConversationByCCodeData, final Map<String, Object> callContext, final Subscriber<? super List<Conversation>> subscriber) {
        List<String> codes = new ArrayList<String>();
        ConversationCode conversationCode = null;
        // Only the plain code strings are collected here, because the store query and the
        // containment check below compare strings.
        for (int i = 0; i < listConversationByCCodeData.conversationCodes.size(); i++) {
            conversationCode = listConversationByCCodeData.conversationCodes.get(i);
            codes.add(conversationCode.getCode());
        }
        // need request list
        Set<ConversationCode> needRemoteCcodes = new HashSet<>(listConversationByCCodeData.conversationCodes);
        //has local query request，direct access db
        List<Conversation> cacheConversationList = conversationStoreHelper.query(new Conversation(), -1, codes);
        final List<Conversation> localConversations = new ArrayList<Conversation>();
        if (cacheConversationList != null) {
            for (Conversation conversation : cacheConversationList) {
                // Rows with bizType -1 count as not found, so their codes stay queued for remote.
                // For example, requesting A, B and C when the store returns A and B, with B at
                // bizType -1, gives local [A] and remote {B, C}.
                if (codes.contains(conversation.getConvCode().getCode())&&conversation.getConversationIdentifier().getBizType()!=-1) {
                    //contain includes equals,so can directly remove.
                    needRemoteCcodes.remove(conversation.getConvCode());
                    localConversations.add(conversation);
                }
            }
        }
        // If every requested code was matched locally, the else branch emits the raw query result
        // without contacting the adapter.
        if (!CollectionUtil.isEmpty(needRemoteCcodes)) {
            IRippleConversationAdapter iConversationReadHandler = GlobalContainer.getInstance().get(IRippleConversationAdapter.class, identifierSupport.getIdentifier(), identifierSupport.getType());
            // A null adapter is treated like a missing remote implementation and reported as an error.
            if (iConversationReadHandler == null || !iConversationReadHandler.listConversationByConversationCodeRemote(new ArrayList<ConversationCode>(needRemoteCcodes), null, new DataCallback<List<Conversation>>() {
                // Accumulates every onData batch so the decision in onComplete sees the whole
                // remote answer, not just the last batch.
                private List<Conversation> result = new ArrayList<Conversation>();

                @Override
                public void onData(List<Conversation> conversations) {
                    if (!CollectionUtil.isEmpty(conversations)) {
                        result.addAll(conversations);
                    }
                }

                @Override
                public void onComplete() {
                    // Three outcomes are possible. Nothing at all gives an error, nothing remote
                    // gives the local rows only, and any remote rows are saved first and then
                    // merged.
                    if (CollectionUtil.isEmpty(result) && localConversations.isEmpty()) {
                        // An empty remote result is an error only when no code was found locally
                        // either; otherwise the local conversations are returned.
                        subscriber.onError(new RippleRuntimeException("listConvByCcode remote empty"));
                    } else if (CollectionUtil.isEmpty(result)) {
                        subscriber.onNext(localConversations);
                        subscriber.onCompleted();
                    } else {
                        //save conversation (chain 120)
                        chainExecutor.execute(120, new ConversationSaveData(result, false, true), callContext, new DataCallback<List<Conversation>>() {
                            @Override
                            public void onData(List<Conversation> conversations) {
                                // Local rows come first, followed by the conversations handed back
                                // by the save chain rather than the raw remote list.
                                List<Conversation> all = new ArrayList<Conversation>(localConversations);
                                all.addAll(conversations);
                                subscriber.onNext(all);
                            }

                            @Override
                            public void onComplete() {
                                subscriber.onCompleted();
                            }

                            @Override
                            public void onError(String code, String message, Object data) {
                                subscriber.onError(new RippleRuntimeException(code, message, data));
                            }
                        });
                    }
                }

                @Override
                public void onError(String code, String message, Object data) {
                    subscriber.onError(new RippleRuntimeException(code, message, data));
                }


            })) {
                // The error names the type so the missing implementation can be traced to its
                // provider.
                subscriber.onError(new RippleRuntimeException(identifierSupport.getType() + " listConversationByConversationCode not impl"));
            }
        } else {
            // This emits the full query result, including rows that the bizType check above would
            // have skipped.
            subscriber.onNext(cacheConversationList);
            subscriber.onCompleted();
        }
    }

}
