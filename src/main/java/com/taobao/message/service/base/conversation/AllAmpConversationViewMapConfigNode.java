/*
 * Takes a list of conversations and finds, for the configured conversation types, the ones whose
 * view map is missing or fails the version check. Each such type is then recomposed on a scheduler
 * thread through a ConversationViewStubConfigNode. The caller's subscriber first gets the whole
 * input list and then each recomposed batch as it arrives. When every pending type has completed
 * or failed, the subscriber is completed and the merged batches are saved through the view-map
 * service, one per conversation code. That service is fetched from GlobalContainer on the first
 * handle call and kept in a field.
 */
package com.taobao.message.service.base.conversation;

import com.taobao.message.datasdk.kit.chain.AbstractChainExecutor;
import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.datasdk.ripple.datasource.node.viewstub.AbstractConversationViewStubConfigNode;
import com.taobao.message.datasdk.ripple.datasource.node.viewstub.ConversationViewStubConfigNode;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.service.IConversationViewMapService;
import com.taobao.message.service.base.conversationviewmap.ViewMapConfigUtil;
import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.message.service.inter.conversation.model.ConversationViewMap;
import com.taobao.message.service.inter.tool.ValueUtil;
import com.taobao.message.service.inter.tool.support.IdentifierSupport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class AllAmpConversationViewMapConfigNode extends AbstractConversationViewStubConfigNode<List<Conversation>, List<Conversation>> {
    /**
     * Guards the merge subscriber's onNext, which runs from several type tasks. Adding to the
     * merged list and forwarding to the caller happen as one step, so the caller never gets
     * overlapping onNext calls from this node.
     */
    private Object mLock = new Object();
    /**
     * Only conversations whose identifier type appears in this list are ever queued for recompose.
     */
    private List<String> mSupportTypeList;
    /**
     * constructor for AllAmpConversationViewMapConfigNode
     *
     * @param identifierSupport the identifier support
     * @param typeList the conversation types whose view maps are handled
     */

    public AllAmpConversationViewMapConfigNode(IdentifierSupport identifierSupport, List<String> typeList) {
        super(identifierSupport);
        this.mSupportTypeList = typeList;
    }

    @Override
    public void handle(List<Conversation> conversationList, Map<String, Object> params, final Subscriber<? super List<Conversation>> subscriber) {
        if (conversationViewMapService == null) {
            conversationViewMapService = GlobalContainer.getInstance().get(IConversationViewMapService.class, identifierSupport.getIdentifier(), "");
        }
        // For null or empty input the node emits an empty list (never null) and completes at once.
        if (conversationList == null || conversationList.size() == 0) {
            subscriber.onNext(conversationList == null ? new ArrayList<Conversation>() : conversationList);
            subscriber.onCompleted();
            return;
        }
        List<Conversation> leakViewmapConversationList = new ArrayList<>();
        Map<String, List<Conversation>> leakViewmapConversationMap = dealConversation(conversationList, leakViewmapConversationList);
        // Counts the types that have at least one queued conversation; the merge waits for this
        // many terminal events. For example, with supported types a, b and c holding 2, 0 and 1
        // queued conversations, the count is 2.
        int pendingTypeCount = 0;
        for (Map.Entry<String, List<Conversation>> entry : leakViewmapConversationMap.entrySet()) {
            if (entry.getValue().size() > 0) {
                MessageLog.e("conversationViewMapUpdate", "-- leakViewmapConversationMap " + entry.getKey());
                pendingTypeCount = pendingTypeCount + 1;
            }
        }
        final int typeCount = pendingTypeCount;
        // The leak list holds every non-null conversation that has a non-empty view map, including
        // those also queued. So this branch fires only when every conversation already had a view
        // map and none needs recompose.
        if (conversationList == null || (conversationList.size() == leakViewmapConversationList.size() && typeCount == 0)) {
            subscriber.onNext(leakViewmapConversationList);
            subscriber.onCompleted();
            return;
        }
        if (conversationList != null && conversationList.size() > 0) {
            // The full input goes out before any recomposed batch, so the caller sees every
            // conversation first.
            subscriber.onNext(conversationList);
        }
        // This is reached when some conversations had no view map but none were queued, for
        // example because they were filtered out or their type is not supported.
        if (typeCount == 0) {
            subscriber.onCompleted();
            return;
        }
        // Errors count as completions too, so a failing type does not stop the caller from being
        // completed.
        final AtomicInteger completedCounter = new AtomicInteger(0);
        final List<Conversation> mergeConversationList = Collections.synchronizedList(new ArrayList<Conversation>());
        final Subscriber<List<Conversation>> merageSubscriber = new Subscriber<List<Conversation>>() {
            @Override
            public void onCompleted() {
                int count = completedCounter.addAndGet(1);
                doOnCompleted(count, typeCount, subscriber, mergeConversationList);
            }

            @Override
            public void onError(Throwable e) {
                int count = completedCounter.addAndGet(1);
                MessageLog.e("conversationViewMapUpdate", "merageSubscriber is error " + e);
                doOnCompleted(count, typeCount, subscriber, mergeConversationList);
            }

            @Override
            public void onNext(List<Conversation> conversations) {
                synchronized (mLock) {
                    // Null or empty batches are neither merged nor forwarded.
                    if (conversations != null && conversations.size() > 0) {
                        mergeConversationList.addAll(conversations);
                        subscriber.onNext(conversations);
                    }
                }
            }
        };
        // Starts one background task per pending type. The tasks may finish in any order.
        for (Map.Entry<String, List<Conversation>> entry : leakViewmapConversationMap.entrySet()) {
            if (entry.getValue().size() > 0) {
                dealConversationLeakViewMap(entry.getValue(), merageSubscriber, entry.getKey());
            }
        }
    }

    /**
     * Acts only once the count reaches typeCount. With typeCount 2, the first terminal event
     * (count 1) does nothing; the second completes the caller and then saves the merged list.
     */
    private void doOnCompleted(int count, int typeCount, Subscriber<? super List<Conversation>> subscriber, List<Conversation> mergeConversationList) {
        if (count >= typeCount) {
            MessageLog.e("conversationViewMapUpdate", " list all complete ");
            subscriber.onCompleted();
            if (conversationViewMapService != null) {
                conversationViewMapService.addConversationViewMap(convertConversationViewMapList(mergeConversationList));
            }
        }
    }

    /**
     * Set on the first handle call. If the container has no such service it stays null and the
     * save step is skipped.
     */
    private IConversationViewMapService conversationViewMapService;

    /**
     * Returns a map keyed by every supported type, whose lists may be empty, and fills the second
     * argument with conversations that have a view map. A conversation with a view map is queued
     * only when checkViewMapVersion accepts it. A conversation without one is queued unless
     * isFilterConversation rejects it.
     */
    private Map<String, List<Conversation>> dealConversation(List<Conversation> conversationList, List<Conversation> leakViewmapConversationList) {
        if (mSupportTypeList == null) {
            return null;
        }
        Map<String, List<Conversation>> leakViewmapConversationMap = new HashMap<>();
        // Every supported type is seeded first, so a null lookup later means the conversation's
        // type is not supported.
        for (int k = 0; k < mSupportTypeList.size(); k++) {
            leakViewmapConversationMap.put(mSupportTypeList.get(k), new ArrayList<Conversation>());
        }
        for (Conversation conversation : conversationList) {
            if (conversation == null) {
                continue;
            }
            if (conversation.getViewMap() != null && conversation.getViewMap().size() != 0) {
                Map<String, Object> viewMapTemp = conversation.getViewMap();
                String messageId = ValueUtil.getString(viewMapTemp, "lastViewMapMessageId");
                long messageTime = ValueUtil.getLong(viewMapTemp, "lastViewMapMessageTime");
                if (ViewMapConfigUtil.checkViewMapVersion(messageId, messageTime, conversation)) {
                    // This runs before the type lookup, so the info is cleared even for
                    // conversations of unsupported types.
                    ViewMapConfigUtil.removeViewMapLastMessageInfo(conversation);
                    List<Conversation> typeConversationList = leakViewmapConversationMap.get(conversation.getIdentifierType());
                    if (typeConversationList != null) {
                        typeConversationList.add(conversation);
                    }
                    if (Env.isDebug()) {
                        MessageLog.e(ViewMapConfigUtil.TAG, "--need  compose " + conversation.getConvCode() + "--" + conversation.getConvContent().getConvName() + " " + conversation.getConvContent().getUnReadNumber());
                    }
                }
                // Added whether or not it was queued, which the all-present check in handle relies
                // on.
                leakViewmapConversationList.add(conversation);
            } else {
                List<Conversation> typeConversationList = leakViewmapConversationMap.get(conversation.getIdentifierType());
                if (typeConversationList != null) {
                    if (ViewMapConfigUtil.isFilterConversation(conversation)) {
                        continue;
                    }
                    typeConversationList.add(conversation);
                }
            }
        }
        return leakViewmapConversationMap;
    }

    private void dealConversationLeakViewMap(final List<Conversation> conversationList, final Subscriber<List<Conversation>> subscriber, final String type) {
        // Runs the type on a scheduler thread with an IdentifierSupport that keeps this node's
        // identifier but reports the given type. The stub node therefore works in that type's
        // context, with needComposeData set to true.
        new AbstractChainExecutor.ChainScheduler()
                .run(new BaseRunnable() {
                    @Override
                    public void execute() {
                        IdentifierSupport identifierSupport = new IdentifierSupport() {
                            @Override
                            public String getIdentifier() {
                                return AllAmpConversationViewMapConfigNode.this.identifierSupport.getIdentifier();
                            }

                            @Override
                            public String getType() {
                                return type;
                            }
                        };
                        ConversationViewStubConfigNode conversationProviderConfigNode = new ConversationViewStubConfigNode(identifierSupport);
                        Map<String, Object> params1 = new HashMap<>();
                        params1.put("needComposeData", true);
                        conversationProviderConfigNode.handle(conversationList,
                                params1, subscriber);
                    }
                });
    }

    private List<ConversationViewMap> convertConversationViewMapList(List<Conversation> value) {
        // Deduplicates by conversation code, keeping the first occurrence, and skips null
        // conversations or codes. For example, batches [A1, B] then [A2], where A1 and A2 share a
        // code, give A1 and B. Conversions that return null are dropped.
        Set<String> codeSet = new HashSet<>();
        // keep only the first conversation for each conversation code
        List<Conversation> distinctList = new ArrayList<>();
        for (Conversation conversation : value) {
            if (conversation != null && conversation.getConvCode() != null && codeSet.add(conversation.getConvCode().getCode())) {
                distinctList.add(conversation);
            }
        }
        List<ConversationViewMap> list = new ArrayList<>();
        for (Conversation conversation : distinctList) {
            ConversationViewMap conversationViewMap = ViewMapConfigUtil.convertConversationViewMap(conversation);
            if (conversationViewMap != null) {
                list.add(conversationViewMap);
            }
        }
        return list;
    }
}
