/*
 * Entry point for message operations of one identifier and type pair. Most calls check their
 * arguments, report a bad argument once through the callback's onError and stop, and otherwise
 * pass everything to the MessageDataSource that GlobalContainer returns for that pair.
 * Target-based calls first turn ConversationIdentifiers into Conversation objects through the
 * ConversationDataSource, fetching remotely when local data is lacking, and then call the message
 * data source with the result. The data source is looked up again on every call, and no state is
 * kept beyond identifier and type.
 */
package com.taobao.message.service.base.message;

import com.taobao.message.datasdk.ripple.datasource.ConversationDataSource;
import com.taobao.message.datasdk.ripple.datasource.MessageDataSource;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.model.Result;
import com.taobao.message.service.inter.FetchStrategy;
import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.message.service.inter.conversation.model.ConversationIdentifier;
import com.taobao.message.service.inter.message.FetchType;
import com.taobao.message.service.inter.message.ListMessageResult;
import com.taobao.message.service.inter.message.MessageService;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.message.model.MsgCode;
import com.taobao.message.service.inter.tool.TextUtils;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.service.inter.tool.condition.Condition;
import com.taobao.message.service.inter.tool.event.Event;
import com.taobao.message.service.inter.tool.event.EventListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class MessageServiceImpl implements MessageService {

    /**
     * These two values choose which data-source instances GlobalContainer hands back, so each
     * subclass instance talks to its own pair's data.
     */
    protected String identifier;
    protected String type;
    protected static final String MESSAGE_TAG_QUERY_KEY = "tag";
    public MessageServiceImpl(String identifier, String type) {
        this.identifier = identifier;
        this.type = type;
    }

    /**
     * Lists messages of one conversation named by a target. A Conversation passed in extInfo under
     * "conversation" is used directly. Otherwise the target is first resolved to a conversation
     * and only then are its messages listed. The caller's extInfo and callback are passed on
     * unchanged in both paths, so the message data source decides when onData and onComplete fire.
     */
    @Override
    public void listMessageByTarget(final ConversationIdentifier conversationIdentifier, final FetchStrategy fetchStrategy, final Message uidFlag, final int limit, final FetchType fetchType, final Condition overwriteCondition, final Map<String, Object> extInfo, final DataCallback<Result<ListMessageResult>> callback) {
        Conversation tmpConversation = null;
        // A null identifier or an empty target id ends the call with onError before any lookup.
        if (conversationIdentifier == null || TextUtils.isEmpty(conversationIdentifier.getTarget().getTargetId())) {
            if (callback != null) {
                callback.onError(null, "target is null", null);
            }
            return;
        }
        if (extInfo != null) {
            // A caller that already holds the conversation can put it here and skip the
            // conversation lookup.
            tmpConversation = (Conversation) extInfo.get("conversation");
        }
        final Conversation conversation = tmpConversation;
        if (conversation == null) {
            // Start time for the lookup latency logged below.
            final long time = System.currentTimeMillis();
            // A fresh map holding only needComposeData=false is used for the conversation lookup,
            // so the caller's extInfo reaches only the message query.
            Map<String, Object> ext = new HashMap<>();
            ext.put("needComposeData", false);
            GlobalContainer.getInstance().get(ConversationDataSource.class, identifier, type).listConversationByTargets(Collections.singletonList(conversationIdentifier), FetchStrategy.REMOTE_WHILE_LACK_LOCAL, null, ext, new DataCallback<Result<List<Conversation>>>() {
                @Override
                public void onData(Result<List<Conversation>> data) {
                    // A null result or an empty conversation list is reported as an error, and the
                    // message query does not run.
                    if (data == null || CollectionUtil.isEmpty(data.getData())) {
                        if (callback != null) {
                            callback.onError(null, "listConversationByTargets return null", null);
                        }
                        return;
                    }
                    MessageLog.e("messageUILoad", "listConversationByTargets user time is  " + (System.currentTimeMillis() - time));
                    // Only the first conversation is used, since exactly one target was asked for.
                    GlobalContainer.getInstance().get(MessageDataSource.class, identifier, type).listMessageByConversation(data.getData().get(0), fetchStrategy, uidFlag, limit, fetchType, overwriteCondition, extInfo, callback);
                }

                // The lookup's onComplete is dropped; completion reaches the caller only from the
                // message query.
                @Override
                public void onComplete() {
                }

                @Override
                public void onError(String errorCode, String errorMsg, Object data) {
                    if (callback != null) {
                        callback.onError(errorCode, errorMsg, data);
                    }
                }
            });
        } else {
            // A conversation supplied by the caller skips the lookup and goes straight to the
            // message query.
            GlobalContainer.getInstance().get(MessageDataSource.class, identifier, type).listMessageByConversation(conversation, fetchStrategy, uidFlag, limit, fetchType, overwriteCondition, extInfo, callback);
        }

    }

    /**
     * Lists messages carrying a tag through a relay callback that forwards onData, onComplete and
     * onError unchanged.
     */
    @Override
    public void listMessageByTag(String tag, Message uidFlag, int limit, FetchType fetchType, final DataCallback<List<Message>> callback) {
        // A null or empty tag ends the call with onError and no query.
        if (TextUtils.isEmpty(tag)) {
            if (callback != null) {
                callback.onError(null, "tag is empty", null);
            }
            return;
        }
        GlobalContainer.getInstance().get(MessageDataSource.class, identifier, type).listMessageByTag(tag, uidFlag, limit, fetchType, new DataCallback<List<Message>>() {
            @Override
            public void onData(List<Message> data) {
                callback.onData(data);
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

    /**
     * Rejects a null or empty code list; fetchStrategy, condition and extInfo go to the data
     * source untouched.
     */
    @Override
    public void listMessageByMessageCode(final List<MsgCode> msgCodes, FetchStrategy fetchStrategy, final Condition overwriteCondition, final Map<String, Object> extInfo, final DataCallback<Result<List<Message>>> callback) {
        if (CollectionUtil.isEmpty(msgCodes)) {
            if (callback != null) {
                callback.onError(null, "msgCodes is empty", null);
            }
            return;
        }
        GlobalContainer.getInstance().get(MessageDataSource.class, identifier, type).listMessageByMessageCode(msgCodes, fetchStrategy, overwriteCondition, extInfo, callback);

    }

    /**
     * A null condition is rejected here; any other condition is passed on unchanged.
     */
    @Override
    public void listMessageByCondition(Condition condition, DataCallback<List<Message>> callback) {
        if (condition == null) {
            if (callback != null) {
                callback.onError(null, "condition is null", null);
            }
            return;
        }
        GlobalContainer.getInstance().get(MessageDataSource.class, identifier, type).listMessageByCondition(condition, callback);
    }

    /**
     * A null or empty list is rejected before sending, with the message "messages is error".
     */
    @Override
    public void sendMessage(final List<Message> messages, Map<String, Object> extInfo, final DataCallback<Result<List<Message>>> callback) {
        if (CollectionUtil.isEmpty(messages)) {
            if (callback != null) {
                callback.onError(null, "messages is error", null);
            }
            return;
        }
        GlobalContainer.getInstance().get(MessageDataSource.class, identifier, type).sendMessage(messages, extInfo, callback);
    }

    /**
     * Same guard as sendMessage: a null or empty list never reaches the data source.
     */
    @Override
    public void reSendMessage(List<Message> messages, Map<String, Object> extInfo, DataCallback<Result<List<Message>>> callback) {
        if (CollectionUtil.isEmpty(messages)) {
            if (callback != null) {
                callback.onError(null, "messages is error", null);
            }
            return;
        }
        GlobalContainer.getInstance().get(MessageDataSource.class, identifier, type).reSendMessage(messages, extInfo, callback);
    }


    /**
     * A null or empty list is rejected; otherwise the read mark is applied by the data source.
     */
    @Override
    public void setMessageReaded(List<Message> messageList, DataCallback<List<Message>> callback) {
        if (CollectionUtil.isEmpty(messageList)) {
            if (callback != null) {
                callback.onError(null, "messages is null", null);
            }
            return;
        }
        GlobalContainer.getInstance().get(MessageDataSource.class, identifier, type).setMessageReaded(messageList, callback);
    }

    /**
     * No argument check here, so a null or empty map is handled only by the data source, as for
     * the delete and revoke calls below.
     */
    @Override
    public void updateMessage(Map<Message, Map<String, Object>> messageUpdateContentMap, final DataCallback<Map<Message, Message>> callback) {
        GlobalContainer.getInstance().get(MessageDataSource.class, identifier, type).updateMessage(messageUpdateContentMap, callback);
    }

    @Override
    public void deleteMessage(List<Message> messageList, final DataCallback<List<Boolean>> callback) {
        GlobalContainer.getInstance().get(MessageDataSource.class, identifier, type).deleteMessage(messageList, callback);
    }

    @Override
    public void deleteMessageByTag(List<String> tagList, Map<String, Object> extInfo, DataCallback<List<Boolean>> callback) {
        GlobalContainer.getInstance().get(MessageDataSource.class, identifier, type).deleteMessageByTag(tagList, extInfo, callback);
    }

    /**
     * Resolves every target to its conversation, passing the caller's extInfo to the lookup, and
     * then deletes messages of the whole conversation list in one call. The target list itself is
     * not checked here. A null result or an empty conversation list is reported as an error and
     * nothing is deleted.
     */
    @Override
    public void deleteMessageByTarget(List<ConversationIdentifier> conversationIdentifierList, final Map<String, Object> extInfo, final DataCallback<List<Boolean>> callback) {
        GlobalContainer.getInstance().get(ConversationDataSource.class, identifier, type).listConversationByTargets(conversationIdentifierList, FetchStrategy.REMOTE_WHILE_LACK_LOCAL, null, extInfo, new DataCallback<Result<List<Conversation>>>() {
            @Override
            public void onData(Result<List<Conversation>> data) {
                if (data != null && !CollectionUtil.isEmpty(data.getData())) {
                    GlobalContainer.getInstance().get(MessageDataSource.class, identifier, type).deleteMessageByConversation(data.getData(), extInfo, callback);
                } else {
                    if (callback != null) {
                        callback.onError(null, "listConversationByTargets return null", null);
                    }
                    return;
                }
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object data) {
                if (callback != null) {
                    callback.onError(errorCode, errorMsg, data);
                }
            }
        });

    }

    /**
     * Passed straight to the data source with no check of messageList.
     */
    @Override
    public void revokeMessage(List<Message> messageList, final DataCallback<List<Message>> callback) {
        GlobalContainer.getInstance().get(MessageDataSource.class, identifier, type).revokeMessage(messageList, callback);
    }

    /**
     * Listeners live on the data source for this pair, so a removal must go through a service with
     * the same identifier and type.
     */
    @Override
    public void addEventListener(EventListener listener) {
        GlobalContainer.getInstance().get(MessageDataSource.class, identifier, type).addEventListener(listener);
    }

    @Override
    public void removeEventListener(EventListener listener) {
        GlobalContainer.getInstance().get(MessageDataSource.class, identifier, type).removeEventListener(listener);
    }

    @Override
    public void postEvent(Event event) {
        GlobalContainer.getInstance().get(MessageDataSource.class, identifier, type).postEvent(event);
    }

    @Override
    public String getIdentifier() {
        return this.identifier;
    }

    @Override
    public String getType() {
        return this.type;
    }
}
