/*
 * Carries two conversation operations over to the Wukong IM SDK and reports results through the
 * platform's DataCallback. Changing the remind switch is a three-step asynchronous chain:
 * WKConversationConverter.target2Conversation resolves the target to an id, the SDK
 * ConversationService obtained from IMEngine fetches that Conversation, and updateNotification
 * applies the setting. A failure at any step is forwarded as onError. Listing by codes fires one
 * SDK lookup per code and joins the replies through state shared by all their callbacks: a results
 * array, a countdown and a failure flag. Every listener call is guarded, so the callback may be
 * null.
 */
package com.taobao.message.platform.service.conversation;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.IMEngine;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.platform.service.converter.WKConversationConverter;
import com.taobao.message.service.base.conversation.ConversationExtServiceImpl;
import com.taobao.message.service.inter.conversation.ConversationService;
import com.taobao.message.service.inter.conversation.model.ConversationCode;
import com.taobao.message.service.inter.conversation.model.ConversationIdentifier;
import com.taobao.message.service.inter.tool.callback.DataCallback;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 钉钉会话扩展service
 *
 */
public class IMDTalkConversationExtServiceImpl extends ConversationExtServiceImpl {

    /**
     * Log tag used by every MessageLog call in this class.
     */
    private static final String TAG = "IMDTalkConversationExtServiceImpl";


    public IMDTalkConversationExtServiceImpl(String dataSourceKey, String scene, ConversationService conversationService) {
        super(dataSourceKey, scene, conversationService);
    }

    /**
     * The switch is mapped to a boolean: 0 becomes true for updateNotification, and any other
     * value, such as 1 or 2, becomes false. A null identifier returns at once without touching the
     * listener, so the caller gets no callback at all.
     */
    @Override
    public void modifyConversationRemindSwt(final ConversationIdentifier conversationIdentifier, final int remindSwt, final DataCallback<Boolean> listener) {
        if(conversationIdentifier == null) {
            return;
        }
        // The id arrives asynchronously in onFetched, so the SDK lookup and the update are nested
        // inside this fetcher rather than run after this call returns.
        WKConversationConverter.target2Conversation(conversationIdentifier.getTarget(), -1, new WKConversationConverter.IConversationFetcher() {
            @Override
            public void onFetched(String conversation) {
                Callback getConversationCallback = new Callback<Conversation>() {
                    @Override
                    public void onSuccess(Conversation conversation) {
                        // A success that carries no conversation is reported as an error with an
                        // empty code, and no update is attempted.
                        if(conversation == null) {

                            if(listener != null) {
                                listener.onError("", "conversation is null", null);
                            }

                            return;
                        }

                        conversation.updateNotification(
                                remindSwt == 0,
                                new Callback<Void>() {
                                    @Override
                                    public void onSuccess(Void aVoid) {

                                        if (MessageLog.isDebug()) {
                                            MessageLog.d(TAG, "updateConversationRemindType onSuccess");
                                        }

                                        if (listener != null) {
                                            // onData(true) is sent before onComplete, the same
                                            // success order listConversationByConversationCode
                                            // uses.
                                            listener.onData(true);
                                            listener.onComplete();
                                        }
                                    }

                                    // The SDK's failure code and message are passed through
                                    // unchanged; extra is null here.
                                    public void onException(String code, String msg) {

                                        MessageLog.e(TAG, ">>onException>>" + code + "|" + msg);
                                        if (listener != null) {
                                            listener.onError(code, msg, null );
                                        }
                                    }

                                    // Progress is only logged, and only when MessageLog.isDebug()
                                    // is true; the listener never sees it.
                                    @Override
                                    public void onProgress(Void aVoid, int i) {
                                        if (MessageLog.isDebug()) {
                                            MessageLog.d(TAG, ">>onProgress>> i==" + i);
                                        }
                                    }
                                }
                        );
                    }

                    // A failed lookup, as opposed to a failed update, ends the chain here with the
                    // SDK's code and message.
                    public void onException(String code, String msg) {

                        MessageLog.e(TAG, ">>onException>>" + code + "|" + msg);
                        if (listener != null) {
                            listener.onError(code, msg, null);
                        }
                    }

                    @Override
                    public void onProgress(Conversation conversation, int i) {

                        if (MessageLog.isDebug()) {
                            MessageLog.d(TAG, ">>onProgress>> i==" + i);
                        }
                    }
                };

                // The SDK service is looked up only once the id has been resolved, and
                // getConversation is given that id string.
                com.alibaba.wukong.im.ConversationService conversationService = IMEngine.getIMService(com.alibaba.wukong.im.ConversationService.class);
                conversationService.getConversation(getConversationCallback, conversation);
            }

            // Converter failures keep their extra object, unlike the SDK errors above, which pass
            // null.
            @Override
            public void onError(String code, String info, Object extra) {

                MessageLog.e(TAG, ">>onException>>" + code + "|" + info);
                if (listener != null) {
                    listener.onError(code, info, extra);
                }
            }
        });
    }

    /**
     * Results come back either as one list, with one entry per code in request order, or as a
     * single error.
     */
    @Override
    public void listConversationByConversationCode(List<ConversationCode> conversationCodes, final DataCallback<List<com.taobao.message.service.inter.conversation.model.Conversation>> callback) {
        // Null or empty input is rejected with code "-1" before any SDK call is made.
        if(conversationCodes == null || conversationCodes.size() == 0) {
            if(callback != null) {
                callback.onError("-1", "params is error", null);
            }
            return;
        }
        com.alibaba.wukong.im.ConversationService conversationService = IMEngine.getIMService(com.alibaba.wukong.im.ConversationService.class);
        final int total = conversationCodes.size();
        // Each reply writes only its own slot, so the order matches the request list whatever
        // order the SDK answers in.
        final com.taobao.message.service.inter.conversation.model.Conversation[] results = new com.taobao.message.service.inter.conversation.model.Conversation[total];
        // Counts lookups still outstanding; only successes decrement it.
        final AtomicInteger remaining = new AtomicInteger(total);
        // Shared failure flag. Once it is set, no list is delivered and no further onError is
        // sent.
        final AtomicBoolean failed = new AtomicBoolean(false);
        for (int i = 0; i < total; i++) {
            // Copy of the loop counter, so each callback captures its own slot index.
            final int index = i;
            Callback<Conversation> DDConversationCallback = new Callback<Conversation>() {
                @Override
                public void onSuccess(Conversation data) {
                    // The converter is called with false as its second argument; results are
                    // collected in the order of the requested codes.
                    results[index] = WKConversationConverter.wkConversation2Conversation(data, false);
                    // Only the success that brings the count to zero delivers. With 3 codes,
                    // replies count 3→2→1→0 and the third delivers. If one of the three fails, the
                    // count stops at 1, so the list is never sent; the caller has already had
                    // onError.
                    if(remaining.decrementAndGet() == 0 && !failed.get() && callback != null) {
                        // Arrays.asList returns a fixed-size list backed by the results array.
                        callback.onData(Arrays.asList(results));
                        callback.onComplete();
                    }
                }

                public void onException(String code, String msg) {

                    // compareAndSet lets only the first failure call onError; later failures find
                    // the flag already true and stay silent.
                    if(failed.compareAndSet(false, true) && callback != null){
                        callback.onError(code,msg, null );
                    }
                }

                // Progress is ignored for list lookups.
                @Override
                public void onProgress(Conversation data, int progress) {

                }

            };

            // Every code in the list is looked up; the result list is delivered once all have returned.
            conversationService.getConversation(DDConversationCallback, conversationCodes.get(index).getCode());
        }
    }
}
