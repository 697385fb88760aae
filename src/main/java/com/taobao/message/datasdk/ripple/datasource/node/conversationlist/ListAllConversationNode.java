/*
 * Lists all conversations for one identifier and type pair, reading the local store, the remote
 * adapter or both, as the request's fetch strategy decides. `handle` rejects one strategy up
 * front. Unless the strategy is FORCE_REMOTE, it queries the local store and emits that list
 * first. Unless the strategy is FORCE_LOCAL, it then asks the adapter registered in the global
 * container. The adapter's callback hands non-empty results to save chain 120 and forwards them,
 * so any other strategy can give the subscriber two onNext calls: local, then remote.
 */
package com.taobao.message.datasdk.ripple.datasource.node.conversationlist;

import com.taobao.message.datasdk.kit.chain.ChainExecutor;
import com.taobao.message.datasdk.kit.chain.INode;
import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.datasdk.kit.provider.ripple.IRippleConversationAdapter;
import com.taobao.message.datasdk.orm.condition.PropertyCondition;
import com.taobao.message.datasdk.orm.dao.ConversationPODao;
import com.taobao.message.datasdk.ripple.datasource.exception.RippleRuntimeException;
import com.taobao.message.datasdk.ripple.datasource.impl.ICurrentConversation;
import com.taobao.message.datasdk.ripple.datasource.model.ConversationSaveData;
import com.taobao.message.datasdk.ripple.datasource.model.ListAllConversationData;
import com.taobao.message.datasdk.ripple.store.ConversationStoreHelper;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.service.inter.FetchStrategy;
import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.service.inter.tool.condition.AndCondition;
import com.taobao.message.service.inter.tool.condition.OperatorEnum;
import com.taobao.message.service.inter.tool.support.IdentifierSupport;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ListAllConversationNode implements INode<ListAllConversationData, List<Conversation>> {

    private IdentifierSupport identifierSupport;
    private ConversationStoreHelper conversationStoreHelper;
    private ChainExecutor chainExecutor;

    public ListAllConversationNode(IdentifierSupport identifierSupport, ICurrentConversation current, ChainExecutor chainExecutor) {
        this.identifierSupport = identifierSupport;
        // The store helper is fixed to the identifier and type read here, while the remote adapter
        // is looked up again on every call to handle.
        this.conversationStoreHelper = new ConversationStoreHelper(identifierSupport.getIdentifier(), identifierSupport.getType());
        this.chainExecutor = chainExecutor;
    }

    @Override
    public void handle(ListAllConversationData data, Map<String, Object> callContext, final Subscriber<? super List<Conversation>> subscriber) {
        // This check runs before any query, so a rejected request gets only onError and never a
        // preceding onNext.
        if (data.getFetchStrategy() == FetchStrategy.REMOTE_WHILE_LACK_LOCAL) {
            subscriber.onError(new RippleRuntimeException("ListAllConversation not supported REMOTE_WHILE_LACK_LOCAL mode"));
            return;
        }

        //1.1? has local query request,access local
        if (data.getFetchStrategy() != FetchStrategy.FORCE_REMOTE) {
            //query local,wrap the where property,filter unexposed conversation
            AndCondition andCondition = new AndCondition();
            // Rows whose Status equals 1 are always excluded, and the caller's optional where
            // condition is ANDed on top of this rather than replacing it.
            andCondition.addCondition(new PropertyCondition(ConversationPODao.Properties.Status, OperatorEnum.NOT_EQUAL, 1));
            if (data.getWhereCondition() != null) {
                andCondition.addCondition(data.getWhereCondition());
            }
            // The local list is emitted before any remote work starts, so in the combined mode the
            // subscriber always sees local data first.
            List<Conversation> list = conversationStoreHelper.queryByCondition(andCondition);
            subscriber.onNext(list);
        }

       //1.2 ? need remote request
        if (data.getFetchStrategy() != FetchStrategy.FORCE_LOCAL) {
            // The adapter is resolved per call by identifier and type from the global container.
            IRippleConversationAdapter adapter = GlobalContainer.getInstance().get(IRippleConversationAdapter.class,identifierSupport.getIdentifier(), identifierSupport.getType());
            // A false return means the adapter does not handle this request, which is reported as
            // a "not impl" error after any local onNext already sent.
            if (!adapter.listAllConversationRemote(data.getExtInfo(),
                    new DataCallback<List<Conversation>>() {
                        @Override
                        public void onData(List<Conversation> conversations) {
                            //remote fetched data shold be save local before onnext;
                            if (!CollectionUtil.isEmpty(conversations)) {
                                // 120: conversation save chain
                                chainExecutor.execute(120, new ConversationSaveData(conversations, false), callContext, new DataCallback<List<Conversation>>() {
                                    @Override
                                    public void onData(List<Conversation> conversations) {

                                    }

                                    @Override
                                    public void onComplete() {

                                    }

                                    @Override
                                    public void onError(String code, String info, Object data) {

                                    }
                                });
                                // The remote list is forwarded right after the save chain is
                                // started, without waiting for it. The save callbacks do nothing,
                                // so a save failure never reaches this subscriber.
                                subscriber.onNext(conversations);
                            }else {
                                // A null or empty remote result becomes a new empty list, so this
                                // path never emits null.
                                subscriber.onNext(new ArrayList<>());
                            }
                        }

                        @Override
                        public void onComplete() {
                            // In the remote modes, completion comes only from the adapter's
                            // onComplete, not from this node.
                            subscriber.onCompleted();
                        }

                        @Override
                        public void onError(String code, String message, Object e) {
                            // Code, message and error object are joined with underscores. For
                            // example, code "E1", message "fail" and a null e give "E1_fail_null".
                            subscriber.onError(new RippleRuntimeException(code + "_" + message + "_" + e));
                        }
                    })){
                subscriber.onError(new RippleRuntimeException("not impl"));
            }

        }else {
            // Under FORCE_LOCAL no adapter is consulted, and the stream ends right after the
            // single local emission.
            subscriber.onCompleted();
        }

    }

}
