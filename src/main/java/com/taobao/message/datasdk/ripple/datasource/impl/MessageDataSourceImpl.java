/*
 * Turns message-list operations (listing, counting, sending, resending, updating, marking read,
 * deleting, revoking) and incoming push or pull message batches into runs of a ChainExecutor, each
 * operation picked by an integer chain code. Every public operation first checks its input; on bad
 * input it calls the callback's onError and returns without touching the executor. Otherwise it
 * wraps the arguments in a data model where needed and hands them to the executor, which
 * setChainExecutor must have supplied beforehand. Several operations insert adapter callbacks that
 * unwrap a Result or a RevokeMessageData into the plain value the caller's callback expects. Event
 * listeners live in a list that is only touched inside synchronized methods, and postEvent
 * notifies them synchronously.
 */
package com.taobao.message.datasdk.ripple.datasource.impl;

import android.text.TextUtils;

import com.taobao.message.datasdk.kit.chain.ChainExecutor;
import com.taobao.message.datasdk.kit.chain.CurrentThreadScheduler;
import com.taobao.message.datasdk.kit.provider.ripple.ListMessageData;
import com.taobao.message.datasdk.ripple.adapter.IMessageReceived;
import com.taobao.message.datasdk.ripple.datasource.MessageDataSource;
import com.taobao.message.datasdk.ripple.datasource.exception.RippleRuntimeException;
import com.taobao.message.datasdk.ripple.datasource.model.ListMessageByMsgCodeData;
import com.taobao.message.datasdk.ripple.datasource.model.ListMessageByTagData;
import com.taobao.message.datasdk.ripple.datasource.model.RevokeMessageData;
import com.taobao.message.datasdk.ripple.datasource.model.SendMessageData;
import com.taobao.message.kit.transaction.BeginTransactionRunnable;
import com.taobao.message.kit.transaction.EndTransactionRunnable;
import com.taobao.message.kit.transaction.TransactionSupport;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.model.Result;
import com.taobao.message.service.inter.FetchStrategy;
import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.message.service.inter.message.FetchType;
import com.taobao.message.service.inter.message.ListMessageResult;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.message.model.MessageHelper;
import com.taobao.message.service.inter.message.model.MsgCode;
import com.taobao.message.service.inter.message.model.MsgCodeHelper;
import com.taobao.message.service.inter.tool.ValueUtil;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.service.inter.tool.condition.Condition;
import com.taobao.message.service.inter.tool.event.Event;
import com.taobao.message.service.inter.tool.event.EventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Performs single messagelist operations.
 *
 */

public class MessageDataSourceImpl implements IMessageReceived, MessageDataSource, TransactionSupport {
    /**
     * Runs numbered chains for every operation; it stays null until setChainExecutor is called,
     * and each operation dereferences it once its input checks pass.
     */
    private ChainExecutor chainExecutor;
    private final String identifier;
    private final String type;
    /**
     * Listeners registered through addEventListener; add, remove and iteration all happen under
     * the instance lock, so postEvent never iterates while the list is being changed.
     */
    private List<EventListener> eventListeners;
    /**
     * Scheduler built from the type at construction; onPushUpdate and onPullReceive pass it so
     * their chains run on it rather than on the executor's default scheduling.
     */
    private RippleChainExecutor.SyncScheduler syncScheduler;

    public MessageDataSourceImpl(String identifier, String type) {
        this.identifier = identifier;
        this.type = type;
        this.eventListeners = new ArrayList<>();
        syncScheduler = new RippleChainExecutor.SyncScheduler(type);
    }

    public void setChainExecutor(ChainExecutor chainExecutor) {
        this.chainExecutor = chainExecutor;
    }

    public ChainExecutor getChainExecutor() {
        return chainExecutor;
    }


    /**
     * The transaction hooks do nothing here, and endTransaction returns true whatever it is given.
     */
    @Override
    public boolean endTransaction(String transID, EndTransactionRunnable runnable) {
        return true;
    }

    @Override
    public void beginTransaction(BeginTransactionRunnable runnable, Object o) {

    }

    /**
     * Rejects a null conversation or a count of zero or less through onError, then picks a chain
     * code from the fetch strategy and runs it with a ListMessageData built from the
     * conversation's code.
     */
    @Override
    public void listMessageByConversation(Conversation conversation, FetchStrategy fetchStrategy, Message fromMsg, int count, FetchType fetchType, Condition condition, Map<String, Object> params, DataCallback<Result<ListMessageResult>> callback) {
        if (conversation == null) {
            if (callback != null) {
                callback.onError(null, "conversationCode is empty", null);
            }
            return;
        }
        if (count <= 0) {
            if (callback != null) {
                callback.onError(null, "count must > 0", null);
            }
            return;
        }
        ListMessageData listMessageData = new ListMessageData(conversation.getConvCode(), conversation, fromMsg, count, fetchType, condition, params);
        // chain codes: 6 local only, 7 remote only, 5 local and remote, 4 remote while lacking local
        int chainCode = 6;
        // A null strategy, or any strategy not listed below, keeps code 6 (local only); for
        // example LOCAL_AND_REMOTE gives 5 and FORCE_REMOTE gives 7.
        if (fetchStrategy != null) {
            switch (fetchStrategy) {
                case FORCE_REMOTE:
                    chainCode = 7;
                    break;
                case LOCAL_AND_REMOTE:
                    chainCode = 5;
                    break;
                case REMOTE_WHILE_LACK_LOCAL:
                    chainCode = 4;
                    break;
                default:
                    break;
            }
        }
        // The flag is read from the caller's map before a null map is replaced, so a null params
        // always leads to the default scheduling.
        String notSwithString = ValueUtil.getString(params, "notNeedSwitchThread");
        // A supplied map is changed in place: "conversation" and "loadMessageReport" are added to
        // the caller's own map, and only a null map gets a fresh HashMap.
        if (params == null) {
            params = new HashMap<>();
        }
        params.put("conversation", conversation);
        params.put("loadMessageReport", true);
        // Only the exact string "1" runs the chain on the calling thread through
        // CurrentThreadScheduler; any other value, or no value, uses the executor's own
        // scheduling.
        if (TextUtils.equals(notSwithString, "1")) {
            chainExecutor.execute(chainCode, listMessageData, params, callback, new CurrentThreadScheduler());
        } else {
            chainExecutor.execute(chainCode, listMessageData, params, callback);
        }
    }

    /**
     * Treats the conversation code as the tag; an empty tag, a count of zero or less, or
     * FetchTypeNew each end in onError before any chain runs.
     */
    @Override
    public void listMessageByTag(String coversationCode, Message fromMsg, int count, FetchType fetchType, DataCallback<List<Message>> callback) {
        if (TextUtils.isEmpty(coversationCode)) {
            if (callback != null) {
                callback.onError(null, "tag is null", null);
            }
            return;
        }
        if (count <= 0) {
            if (callback != null) {
                callback.onError(null, "count must > 0", null);
            }
            return;
        }
        if (fetchType == FetchType.FetchTypeNew) {
            if (callback != null) {
                callback.onError(null, "fetchTypeNew not supported", null);
            }
            return;
        }
        // The tag goes in the last constructor argument, with the conversation and the remaining
        // fields left null.
        ListMessageByTagData listMessageData = new ListMessageByTagData(null, fromMsg, count, fetchType, null, null, coversationCode);
        // Chain 15 delivers a Result; the adapter forwards only its data, and a null Result
        // produces no onData call at all.
        chainExecutor.execute(15, listMessageData, new DataCallback<Result<List<Message>>>() {
            @Override
            public void onData(Result<List<Message>> data) {
                if (data != null && callback != null) {
                    callback.onData(data.getData());
                }
            }

            @Override
            public void onError(String errorCode, String msg, Object obj) {
                if (callback != null) {
                    callback.onError(errorCode, msg, obj);
                }
            }

            @Override
            public void onComplete() {
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });

    }

    /**
     * Does nothing: the callback is never called, so a caller waiting for a reply gets none.
     */
    @Override
    public void deleteMessageByTag(List<String> tag, Map<String, Object> params, DataCallback<List<Boolean>> callback) {

    }

    /**
     * Chain 8 receives params twice, once inside ListMessageByMsgCodeData and once as the chain's
     * parameters; the caller's callback gets the Result unchanged.
     */
    @Override
    public void listMessageByMessageCode(List<MsgCode> msgCodes, FetchStrategy fetchStrategy, Condition condition, Map<String, Object> params, DataCallback<Result<List<Message>>> callback) {
        if (CollectionUtil.isEmpty(msgCodes)) {
            if (callback != null) {
                callback.onError(null, "msgCodes is empty", null);
            }
            return;
        }
        ListMessageByMsgCodeData listMessageByMsgCodeData = new ListMessageByMsgCodeData(msgCodes, fetchStrategy, condition, params);
        chainExecutor.execute(8, listMessageByMsgCodeData, params, callback);
    }

    @Override
    public void listMessageByCondition(Condition condition, DataCallback<List<Message>> callback) {
        if (condition == null) {
            if (callback != null) {
                callback.onError(null, "condition is empty", null);
            }
            return;
        }
        // Chain 16 takes the condition itself as its data; unlike listMessageByTag, a null Result
        // is still passed on as onData(null).
        chainExecutor.execute(16, condition, new DataCallback<Result<List<Message>>>() {
            @Override
            public void onComplete() {
                if (callback != null) {
                    callback.onComplete();
                }
            }

            @Override
            public void onData(Result<List<Message>> result) {
                if (result != null) {
                    if (callback != null) callback.onData(result.getData());
                } else {
                    if (callback != null) callback.onData(null);
                }
            }

            @Override
            public void onError(String s, String s1, Object o) {
                if (callback != null) callback.onError(s, s1, o);

            }
        });
    }


    /**
     * Runs chain 22 without any input check, so a null condition reaches the chain as it is.
     */
    @Override
    public void countMessageByCondition(Condition condition, DataCallback<Long> callback) {
        chainExecutor.execute(22, condition, callback);
    }

    /**
     * Chain 1 sends the batch; params go into SendMessageData and also serve as the chain's
     * parameters.
     */
    @Override
    public void sendMessage(List<Message> messages, Map<String, Object> params, DataCallback<Result<List<Message>>> callback) {
        if (CollectionUtil.isEmpty(messages)) {
            if (callback != null) {
                callback.onError(null, "messages is empty", null);
            }
            return;
        }
        SendMessageData sendMessageData = new SendMessageData(messages, params);
        chainExecutor.execute(1, sendMessageData, params, callback);
    }

    /**
     * Each message must carry a client id in its msg code before chain 2 runs.
     */
    @Override
    public void reSendMessage(List<Message> messages, Map<String, Object> params, DataCallback<Result<List<Message>>> callback) {
        if (CollectionUtil.isEmpty(messages)) {
            if (callback != null) {
                callback.onError(null, "message is empty", null);
            }
            return;
        }
        // The first message with an empty client id aborts the whole batch; for example, with
        // three messages where only the second lacks an id, one onError is sent and nothing is
        // resent.
        for (Message message : messages) {
            String clientId = MsgCodeHelper.getClientId(message.getMsgCode());
            if (TextUtils.isEmpty(clientId)) {
                if (callback != null) {
                    callback.onError(null, "message's clientId is null", null);
                }
                return;
            }
        }
        SendMessageData sendMessageData = new SendMessageData(messages, params);
        chainExecutor.execute(2, sendMessageData, params, callback);
    }

    /**
     * Chain 10 takes a map from each message to the field values to change, and replies with a map
     * of message to message.
     */
    @Override
    public void updateMessage(Map<Message, Map<String, Object>> value, DataCallback<Map<Message, Message>> callback) {
        if (CollectionUtil.isEmpty(value)) {
            if (callback != null) {
                callback.onError(null, "value is empty", null);
            }
            return;
        }
        chainExecutor.execute(10, value, callback);
    }

    /**
     * Chain 9 marks the given messages as read.
     */
    @Override
    public void setMessageReaded(List<Message> values, DataCallback<List<Message>> callback) {
        if (CollectionUtil.isEmpty(values)) {
            if (callback != null) {
                callback.onError(null, "message is empty", null);
            }
            return;
        }
        chainExecutor.execute(9, values, callback);
    }

    /**
     * Chain 11 deletes the given messages and replies with one Boolean list.
     */
    @Override
    public void deleteMessage(List<Message> value, DataCallback<List<Boolean>> callback) {
        if (CollectionUtil.isEmpty(value)) {
            if (callback != null) {
                callback.onError(null, "conversationCode or messages is null", null);
            }
            return;
        }
        chainExecutor.execute(11, value, callback);
    }

    /**
     * Chain 17 receives the list of conversations together with the params map, which may be null
     * here.
     */
    @Override
    public void deleteMessageByConversation(List<Conversation> conversation, Map<String, Object> params,
                                            DataCallback<List<Boolean>> callback) {
        if (CollectionUtil.isEmpty(conversation)) {
            if (callback != null) {
                callback.onError(null, "conversations is empty", null);
            }
            return;
        }
        chainExecutor.execute(17, conversation, params, callback);
    }

    @Override
    public void revokeMessage(List<Message> values, DataCallback<List<Message>> callback) {
        if (CollectionUtil.isEmpty(values)) {
            if (callback != null) {
                callback.onError(null, "conversationCode or messages is null", null);
            }
            return;
        }
        // Chain 14 replies with the same RevokeMessageData model; the adapter passes on only its
        // revoke result.
        RevokeMessageData<Message> data = new RevokeMessageData<Message>();
        data.setMessages(values);
        chainExecutor.execute(14, data, new DataCallback<RevokeMessageData<Message>>() {
            @Override
            public void onData(RevokeMessageData<Message> revokeMessageData) {
                if (callback != null) {
                    callback.onData(revokeMessageData.getRevokeResult());
                }
            }

            @Override
            public void onComplete() {
                if (callback != null) {
                    callback.onComplete();
                }
            }

            @Override
            public void onError(String errorCode, String msg, Object obj) {
                if (callback != null) {
                    callback.onError(errorCode, msg, obj);
                }
            }
        });
    }

    @Override
    public void onPushReceive(List<Message> messages, Map<String, Object> ext,
                              DataCallback<Boolean> callback) {
        // The log runs before the empty check, so empty or null batches are logged too, at error
        // level.
        MessageLog.e("RippleSDK.MessageLink.", "MessageDataSourceImpl:" + identifier + type + " msg onPushReceive(" + MessageHelper.messageListToString(messages) + ")");
        if (CollectionUtil.isEmpty(messages)) {
            if (callback != null) {
                callback.onError(null, "messages is empty", null);
            }
            return;
        }
        // Chain 3 always runs on the calling thread, so push receipt completes its scheduling
        // within this call.
        chainExecutor.execute(3, messages, ext, callback, new CurrentThreadScheduler());
    }

    @Override
    public void onPushUpdate(List<Message> messages, Map<String, Object> ext,
                             DataCallback<Boolean> callback) {
        // Logged at error level before the empty check, as in onPushReceive.
        MessageLog.e("RippleSDK.MessageLink.", "MessageDataSourceImpl:" + identifier + type + " msg onPushUpdate(" + MessageHelper.messageListToString(messages) + ")");
        if (CollectionUtil.isEmpty(messages)) {
            if (callback != null) {
                callback.onError(null, "messages is empty", null);
            }
            return;
        }

        // Chain 20 runs on the per-type syncScheduler rather than the calling thread.
        chainExecutor.execute(20, messages, ext, callback, syncScheduler);
    }

    @Override
    public void onPullReceive(List<Message> messages, Map<String, Object> ext, DataCallback<Boolean> callback) {
        // In debug builds this throws before any check; in other builds it goes on to validate and
        // run chain 12 on the syncScheduler.
        if (Env.isDebug()) {
            throw new RippleRuntimeException("MessageDataSource.onPullReceive not supported");
        }

        if (CollectionUtil.isEmpty(messages)) {
            if (callback != null) {
                callback.onError(null, "messages is empty", null);
            }
            return;
        }

        chainExecutor.execute(12, messages, ext, callback, syncScheduler);
    }

    @Override
    public synchronized void addEventListener(EventListener listener) {
        this.eventListeners.add(listener);
    }

    @Override
    public synchronized void removeEventListener(EventListener listener) {
        this.eventListeners.remove(listener);
    }

    /**
     * Listeners run on the posting thread while the instance lock is held, so a slow listener also
     * delays addEventListener and removeEventListener on other threads.
     */
    @Override
    public synchronized void postEvent(Event event) {
        if (MessageLog.isDebug()) {
            MessageLog.d("RippleSDK.MessageLink.", "MessageDataSourceImpl:" + identifier + type + " msg postEvent(" + event + ")");
        }
        // For list content, debug logging also records the list size; the event is delivered the
        // same way whatever its content.
        if (event.content != null && event.content instanceof List) {
            if (MessageLog.isDebug()) {
                MessageLog.d("RippleSDK.MessageLink.", "MessageDataSourceImpl:" + identifier + type + " msg postEvent(" + "size=" + ((List) event.content).size());
            }
        }
        // Listeners are notified in the order they were added, and the same listener added twice
        // is notified twice.
        for (EventListener listener : eventListeners) {
            listener.onEvent(event);
        }
    }

    /**
     * Identifier and type are fixed in the constructor and are also used in this class's log
     * lines.
     */
    @Override
    public String getIdentifier() {
        return identifier;
    }

    @Override
    public String getType() {
        return type;
    }
}
