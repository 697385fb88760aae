/*
 * Serves one account's conversations across several channel types by calling the same operation on
 * each channel's conversation facade and combining the answers. services() looks the facades up in
 * GlobalContainer on every call, so only channels registered at that moment take part. broadcast()
 * forwards each channel's data, completes once every channel has finished, and errors only when
 * all channels failed. merge() builds on broadcast for the list calls, gathering every channel's
 * conversations, sorting them newest first and cutting to a limit. Listener and event calls are
 * forwarded to each channel.
 */
package com.taobao.message.datasdk.facade.inter.impl.all;

import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.inter.IConversationServiceFacade;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.tools.event.Event;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.model.condition.Condition;
import com.taobao.messagesdkwrapper.messagesdk.msg.ConversationService;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationUpdateWithCCode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The conversation service of an account over all its channel types: each call goes to the
 * conversation service of every channel whose data facade is registered. Lists are merged, newest
 * first; other results are handed on as each channel gives them, and the call completes once every
 * channel has answered (with an error only when all of them failed).
 */
public class AllConversationServiceImpl implements IAllConversationServiceFacade {

    /**
     * The account key, combined with each channel type, to find that channel's
     * IDataSDKServiceFacade.
     */
    private final String mIdentifier;
    /**
     * Only returned by getType; the channels searched come from mTypes.
     */
    private final String mType;
    private final AmpChainExecutor mExecutor;
    /**
     * Channel types are tried in list order. A type without a registered facade or conversation
     * service is skipped rather than failing the call.
     */
    private final List<String> mTypes;

    /**
     * Orders by order time, largest first, by comparing b to a. Collections.sort is stable, so
     * conversations with equal times keep the order in which they arrived.
     */
    private static final Comparator<Conversation> NEWEST_FIRST = new Comparator<Conversation>() {
        @Override
        public int compare(Conversation a, Conversation b) {
            return Long.compare(b.getOrderTime(), a.getOrderTime());
        }
    };

    /**
     * One operation applied to one channel's facade with a per-channel callback, so broadcast and
     * merge can run any facade method in the same way.
     */
    private interface Call<T> {
        void run(IConversationServiceFacade service, DataCallback<T> callback);
    }

    public AllConversationServiceImpl(String identifier, String type, AmpChainExecutor executor, List<String> types) {
        this.mIdentifier = identifier;
        this.mType = type;
        this.mExecutor = executor;
        this.mTypes = types;
    }

    /**
     * The list is built fresh each time and not cached, so a channel started or stopped later is
     * seen by the next call.
     */
    private List<IConversationServiceFacade> services() {
        List<IConversationServiceFacade> services = new ArrayList<>();
        for (String type : mTypes) {
            IDataSDKServiceFacade facade = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, mIdentifier, type);
            if (facade != null && facade.getConversationService() != null) {
                services.add(facade.getConversationService());
            }
        }
        return services;
    }

    /** Every channel's list, merged newest first; at most limit conversations when limit > 0. */
    private void merge(final Call<List<Conversation>> call, final int limit, final DataCallback<List<Conversation>> callback) {
        // Synchronized because channels may answer on different threads and call onData at the
        // same time.
        final List<Conversation> all = Collections.synchronizedList(new ArrayList<Conversation>());
        broadcast(new Call<List<Conversation>>() {
            @Override
            public void run(IConversationServiceFacade service, DataCallback<List<Conversation>> each) {
                call.run(service, each);
            }
        }, new DataCallback<List<Conversation>>() {
            @Override
            public void onData(List<Conversation> data) {
                if (data != null) {
                    // Every onData from every channel is appended, so a channel that answers in
                    // several parts keeps each part.
                    all.addAll(data);
                }
            }

            @Override
            public void onComplete() {
                // Taken once broadcast completes, which happens only after the last channel has
                // answered. For example, channel A gives times 30 and 10, channel B gives 20, and
                // the limit is 2: the sorted list is 30, 20, 10, cut to 30, 20.
                List<Conversation> result = new ArrayList<>(all);
                Collections.sort(result, NEWEST_FIRST);
                // A limit of 0 or below means no cut; every list call except listConversation
                // passes 0.
                if (limit > 0 && result.size() > limit) {
                    result = new ArrayList<>(result.subList(0, limit));
                }
                if (callback != null) {
                    // The caller gets exactly one onData with the merged list, then onComplete,
                    // even when some channels failed.
                    callback.onData(result);
                    callback.onComplete();
                }
            }

            @Override
            public void onError(String code, String msg, Object extra) {
                if (callback != null) {
                    // Reached only when every channel failed or no channel is registered, so the
                    // caller gets an error and no data.
                    callback.onError(code, msg, extra);
                }
            }
        });
    }

    /**
     * Calls every registered channel and folds the answers into one callback. A null callback is
     * allowed: the channels are still called, but nothing is reported.
     */
    private <T> void broadcast(Call<T> call, final DataCallback<T> callback) {
        List<IConversationServiceFacade> services = services();
        // With no registered channel, the caller gets error "-1" at once and no channel is called.
        if (services.isEmpty()) {
            if (callback != null) {
                callback.onError("-1", "no channel of " + mIdentifier + " is started", null);
            }
            return;
        }
        // left counts the channels still to finish. Each channel's onComplete or onError lowers it
        // once, and whichever brings it to zero ends the call.
        final AtomicInteger left = new AtomicInteger(services.size());
        final AtomicInteger failed = new AtomicInteger(0);
        final int count = services.size();
        for (IConversationServiceFacade service : services) {
            call.run(service, new DataCallback<T>() {
                @Override
                public void onData(T data) {
                    if (callback != null) {
                        // Data is passed on as it arrives, so for the calls that are not merged,
                        // the caller may get one onData per channel before onComplete.
                        callback.onData(data);
                    }
                }

                @Override
                public void onComplete() {
                    if (left.decrementAndGet() == 0 && callback != null) {
                        callback.onComplete();
                    }
                }

                @Override
                public void onError(String code, String msg, Object extra) {
                    // failed is raised before left is lowered, so the channel that finishes last
                    // sees the final failure count. With three channels, one error followed by two
                    // completes ends in onComplete. Three errors make the third see failed == 3
                    // and report its own error.
                    boolean allFailed = failed.incrementAndGet() == count;
                    if (left.decrementAndGet() == 0 && callback != null) {
                        if (allFailed) {
                            callback.onError(code, msg, extra);
                        } else {
                            // At least one channel succeeded, so the errors are dropped and the
                            // caller sees only completion.
                            callback.onComplete();
                        }
                    }
                }
            });
        }
    }

    @Override
    public String getIdentifier() {
        return mIdentifier;
    }

    @Override
    public String getType() {
        return mType;
    }

    /** The channels' services are started by their own channels. */
    @Override
    public void init() {
    }

    @Override
    public void unInit() {
    }

    @Override
    public void addEventListener(ConversationService.EventListener listener) {
        // Only channels registered now get the listener, and a channel registered later does not.
        // removeEventListener likewise reaches only the channels registered when it runs.
        for (IConversationServiceFacade service : services()) {
            service.addEventListener(listener);
        }
    }

    @Override
    public void removeEventListener(ConversationService.EventListener listener) {
        for (IConversationServiceFacade service : services()) {
            service.removeEventListener(listener);
        }
    }

    @Override
    public void postEvent(Event event) {
        for (IConversationServiceFacade service : services()) {
            service.postEvent(event);
        }
    }

    @Override
    public void listAllConversation(final Map<String, Object> bizParam, DataCallback<List<Conversation>> dataCallback) {
        // A limit of 0 keeps every conversation from every channel.
        merge(new Call<List<Conversation>>() {
            @Override
            public void run(IConversationServiceFacade service, DataCallback<List<Conversation>> callback) {
                service.listAllConversation(bizParam, callback);
            }
        }, 0, dataCallback);
    }

    @Override
    public void listConversation(final Conversation conversation, final int limit, final Map<String, Object> bizParam, DataCallback<List<Conversation>> dataCallback) {
        // Every channel gets the same start conversation and limit, so each may return up to limit
        // conversations before merge cuts the combined list to limit.
        merge(new Call<List<Conversation>>() {
            @Override
            public void run(IConversationServiceFacade service, DataCallback<List<Conversation>> callback) {
                service.listConversation(conversation, limit, bizParam, callback);
            }
        }, limit, dataCallback);
    }

    @Override
    public void listConversationByCCodes(final List<String> ccodes, final Map<String, Object> bizParam, DataCallback<List<Conversation>> dataCallback) {
        // The full ccode list goes to every channel; it is not split by channel.
        merge(new Call<List<Conversation>>() {
            @Override
            public void run(IConversationServiceFacade service, DataCallback<List<Conversation>> callback) {
                service.listConversationByCCodes(ccodes, bizParam, callback);
            }
        }, 0, dataCallback);
    }

    @Override
    public void listConversationByCondition(final Condition condition, final Map<String, Object> bizParam, DataCallback<List<Conversation>> dataCallback) {
        merge(new Call<List<Conversation>>() {
            @Override
            public void run(IConversationServiceFacade service, DataCallback<List<Conversation>> callback) {
                service.listConversationByCondition(condition, bizParam, callback);
            }
        }, 0, dataCallback);
    }

    @Override
    public void listConversationByIdentifiers(final List<ConversationIdentifier> identifiers, final Map<String, Object> extMap, DataCallback<List<Conversation>> dataCallback) {
        merge(new Call<List<Conversation>>() {
            @Override
            public void run(IConversationServiceFacade service, DataCallback<List<Conversation>> callback) {
                service.listConversationByIdentifiers(identifiers, extMap, callback);
            }
        }, 0, dataCallback);
    }

    @Override
    public void updateConversationByCcodes(final List<ConversationUpdateWithCCode> updates, final Map<String, Object> extMap, DataCallback<List<ConversationUpdateWithCCode>> dataCallback) {
        // The callback gets each channel's list of updates separately, with no merge.
        broadcast(new Call<List<ConversationUpdateWithCCode>>() {
            @Override
            public void run(IConversationServiceFacade service, DataCallback<List<ConversationUpdateWithCCode>> callback) {
                service.updateConversationByCcodes(updates, extMap, callback);
            }
        }, dataCallback);
    }

    @Override
    public void deleteAllConversation(final Map<String, Object> extMap, DataCallback<Boolean> dataCallback) {
        // The callback may get several Boolean answers, one from each channel that reports data.
        broadcast(new Call<Boolean>() {
            @Override
            public void run(IConversationServiceFacade service, DataCallback<Boolean> callback) {
                service.deleteAllConversation(extMap, callback);
            }
        }, dataCallback);
    }

    @Override
    public void deleteConversationByCcodes(final List<String> ccodes, final Map<String, Object> extMap, DataCallback<Map<String, Boolean>> dataCallback) {
        broadcast(new Call<Map<String, Boolean>>() {
            @Override
            public void run(IConversationServiceFacade service, DataCallback<Map<String, Boolean>> callback) {
                service.deleteConversationByCcodes(ccodes, extMap, callback);
            }
        }, dataCallback);
    }

    @Override
    public void markAllConversationReaded(final Map<String, Object> extMap, DataCallback<Boolean> dataCallback) {
        broadcast(new Call<Boolean>() {
            @Override
            public void run(IConversationServiceFacade service, DataCallback<Boolean> callback) {
                service.markAllConversationReaded(extMap, callback);
            }
        }, dataCallback);
    }

    @Override
    public void markConversationReadedByCcodes(final List<String> ccodes, final Map<String, Object> extMap, DataCallback<List<Boolean>> dataCallback) {
        broadcast(new Call<List<Boolean>>() {
            @Override
            public void run(IConversationServiceFacade service, DataCallback<List<Boolean>> callback) {
                service.markConversationReadedByCcodes(ccodes, extMap, callback);
            }
        }, dataCallback);
    }

    @Override
    public void clearConversationAtMessage(final String ccode, final Map<String, Object> extMap, DataCallback<Boolean> callback) {
        broadcast(new Call<Boolean>() {
            @Override
            public void run(IConversationServiceFacade service, DataCallback<Boolean> each) {
                service.clearConversationAtMessage(ccode, extMap, each);
            }
        }, callback);
    }

    @Override
    public void clearConversationByTime(final long timestamp, DataCallback<Boolean> callback) {
        // The same timestamp is applied to every registered channel.
        broadcast(new Call<Boolean>() {
            @Override
            public void run(IConversationServiceFacade service, DataCallback<Boolean> each) {
                service.clearConversationByTime(timestamp, each);
            }
        }, callback);
    }

    @Override
    public void enterConversationByCcode(final String ccode, final Map<String, Object> bizParam, DataCallback<Map<String, Object>> dataCallback) {
        // Entering is sent to every channel, not only to the one holding the ccode, and each
        // channel's map is passed on separately.
        broadcast(new Call<Map<String, Object>>() {
            @Override
            public void run(IConversationServiceFacade service, DataCallback<Map<String, Object>> callback) {
                service.enterConversationByCcode(ccode, bizParam, callback);
            }
        }, dataCallback);
    }

    @Override
    public void leaveConversationByCcode(final String ccode, final Map<String, Object> bizParam, DataCallback<Map<String, Object>> dataCallback) {
        broadcast(new Call<Map<String, Object>>() {
            @Override
            public void run(IConversationServiceFacade service, DataCallback<Map<String, Object>> callback) {
                service.leaveConversationByCcode(ccode, bizParam, callback);
            }
        }, dataCallback);
    }

    @Override
    public void modifyConversationPosition(final String ccode, final int position, DataCallback<Boolean> callback) {
        broadcast(new Call<Boolean>() {
            @Override
            public void run(IConversationServiceFacade service, DataCallback<Boolean> each) {
                service.modifyConversationPosition(ccode, position, each);
            }
        }, callback);
    }

    @Override
    public void modifyConversationRemindSwtByCcode(final String ccode, final int remindType, DataCallback<Boolean> callback) {
        broadcast(new Call<Boolean>() {
            @Override
            public void run(IConversationServiceFacade service, DataCallback<Boolean> each) {
                service.modifyConversationRemindSwtByCcode(ccode, remindType, each);
            }
        }, callback);
    }

    @Override
    public void saveConversationDraft(final String ccode, final String draft, final Map<String, Object> extMap, DataCallback<Boolean> callback) {
        // The draft is saved through every channel; the call completes after all channels answer
        // and fails only if all of them fail.
        broadcast(new Call<Boolean>() {
            @Override
            public void run(IConversationServiceFacade service, DataCallback<Boolean> each) {
                service.saveConversationDraft(ccode, draft, extMap, each);
            }
        }, callback);
    }

    @Override
    public void updateInputStatusByCcode(final String ccode, final Target target, final int inputTimeLeft, final Map<String, Object> bizParam, DataCallback<Boolean> dataCallback) {
        broadcast(new Call<Boolean>() {
            @Override
            public void run(IConversationServiceFacade service, DataCallback<Boolean> callback) {
                service.updateInputStatusByCcode(ccode, target, inputTimeLeft, bizParam, callback);
            }
        }, dataCallback);
    }
}
