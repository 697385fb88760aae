package com.taobao.messagesdkwrapper.messagesdk.msg;

import android.support.annotation.Keep;

import com.alibaba.fastjson.JSON;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.constant.MessageConstant;
import com.taobao.message.datasdk.ripple.adapter.IConversationReceived;
import com.taobao.message.datasdk.ripple.adapter.IMessageReceived;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.service.inter.DataSDKService;
import com.taobao.message.service.inter.conversation.model.ConversationCode;
import com.taobao.message.service.inter.message.model.MessageSummary;
import com.taobao.message.service.inter.message.model.UnReadInfo;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.FetchType;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageFilter;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageReceiverBrief;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageReceiverDetail;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageResult;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageUpdateData;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgLocate;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfDeleteConversationMessage;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfMessageReadState;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfMessageStatusUpdate;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfMessageUpdate;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SearchMessageResult;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SearchMessageRule;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageModel;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageProgress;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Message service of the message engine. The native engine (the "aim" library) and its server
 * link are not in this build: this stand-in keeps the messages of one account and channel in
 * memory by conversation, in the order they came; a sent message is kept, finishes sending at once
 * (there is no server to carry it) and puts its conversation on top; the conversation and the
 * message are handed to the account's Java data SDK of the channel as the data SDK receives them
 * from the engine (IConversationReceived, IMessageReceived), so that the one store the message
 * center reads holds what is sent through the engine too. It answers on the caller's
 * thread; an update changes the kept message and tells the listeners. Filters, tags, read receipts
 * and search need model fields these callers never fill, so those calls end with an error.
 */
@Keep
public class MessageService {

    /**
     * 监听MessageService的事件接口
     */
    @Keep
    public interface EventListener {

        void onMessageArrive(List<Message> messages);

        void onMessageSend(List<SendMessageProgress> sendMessageProgresses);

        void onMessageUpdate(List<NtfMessageUpdate> messageUpdates);

        void onMessageDelete(List<NtfMessageStatusUpdate> messageStatusUpdates);

        void onMessageRevoke(List<NtfMessageStatusUpdate> messageStatusUpdates);

        void onMessageReadStatus(List<NtfMessageReadState> messageReadStates);

        void onMessageDeleteByConversation(List<NtfDeleteConversationMessage> deleteConversationMessages);

        void onMessageDeleteByTag(List<String> tags);
    }

    private static final String NOT_SUPPORTED = "-1";

    private final String identifier;
    private final String type;
    private final ConversationService conversationService;
    private final Map<String, List<Message>> messages = new HashMap<>();
    private final List<EventListener> eventListeners = new CopyOnWriteArrayList<>();
    private long lastSortTime;
    private boolean hearingDataSDK;

    MessageService(String identifier, String type, ConversationService conversationService) {
        this.identifier = identifier;
        this.type = type;
        this.conversationService = conversationService;
    }

    public void addEventListener(EventListener listener) {
        eventListeners.add(listener);
        hearDataSDK();
    }

    public void removeEventListener(EventListener listener) {
        eventListeners.remove(listener);
    }

    /**
     * Keeps each message in its conversation and reports it sent (status 0, progress 100).
     */
    public void sendMessages(List<SendMessageModel> models, Map<String, Object> params, DataCallback<List<Message>> callback) {
        List<Message> sent = keep(models);
        List<SendMessageProgress> progresses = new ArrayList<>();
        for (Message message : sent) {
            SendMessageProgress progress = new SendMessageProgress();
            progress.setMessage(message);
            progress.setSendStatus(0);
            progress.setProgress(100);
            progress.setNewMessageCreate(true);
            progresses.add(progress);
        }
        if (!progresses.isEmpty()) {
            for (EventListener listener : eventListeners) {
                listener.onMessageSend(progresses);
            }
        }
        ConversationService.answer(callback, sent);
    }

    /**
     * Keeps the messages without sending them.
     */
    public void sendLocalMessages(List<SendMessageModel> models, Map<String, Object> params, DataCallback<List<Message>> callback) {
        ConversationService.answer(callback, keep(models));
    }

    /**
     * Sends again the messages that are kept; the others are left out of the answer.
     */
    public void reSendMessage(List<Message> messageList, Map<String, Object> params, DataCallback<List<Message>> callback) {
        List<Message> found = new ArrayList<>();
        List<SendMessageProgress> progresses = new ArrayList<>();
        synchronized (messages) {
            if (messageList != null) {
                for (Message message : messageList) {
                    Message kept = find(message.getConversationCode(), message.getCode());
                    if (kept != null) {
                        found.add(kept);
                        SendMessageProgress progress = new SendMessageProgress();
                        progress.setMessage(kept);
                        progress.setSendStatus(0);
                        progress.setProgress(100);
                        progresses.add(progress);
                    }
                }
            }
        }
        if (!progresses.isEmpty()) {
            for (EventListener listener : eventListeners) {
                listener.onMessageSend(progresses);
            }
        }
        ConversationService.answer(callback, found);
    }

    /**
     * Messages that came from elsewhere (as the smart message facade hands them on): kept, their
     * conversation's unread count grows and the listeners hear of their arrival.
     */
    public void addSmartMessage(List<Message> messageList, Map<String, Object> params, DataCallback<List<Message>> callback) {
        List<Message> added = new ArrayList<>();
        if (messageList != null) {
            for (Message message : messageList) {
                if (message.getConversationCode() == null) {
                    continue;
                }
                synchronized (messages) {
                    listOf(message.getConversationCode()).add(message);
                }
                conversationService.onMessage(message.getConversationCode(), message.getSender(), message.getSendTime(), true);
                added.add(message);
            }
        }
        if (!added.isEmpty()) {
            for (EventListener listener : eventListeners) {
                listener.onMessageArrive(added);
            }
        }
        ConversationService.answer(callback, added);
    }

    /**
     * A page of count messages next to startMessage, oldest first: older ones for FetchTypeOld
     * (the newest page when startMessage is null), newer ones for FetchTypeNew (the oldest page
     * when it is null).
     */
    public void listMessageByConversationCode(String conversationCode, Message startMessage, int count, FetchType fetchType,
                                              Map<String, Object> params, DataCallback<MessageResult> callback) {
        List<Message> page;
        synchronized (messages) {
            List<Message> all = messages.containsKey(conversationCode) ? messages.get(conversationCode) : Collections.<Message>emptyList();
            boolean older = fetchType != FetchType.FetchTypeNew;
            int index = older ? all.size() : -1;
            if (startMessage != null) {
                for (int i = 0; i < all.size(); i++) {
                    if (all.get(i).getCode() != null && all.get(i).getCode().equals(startMessage.getCode())) {
                        index = i;
                        break;
                    }
                }
            }
            int size = count > 0 ? count : all.size();
            int from = older ? Math.max(0, index - size) : index + 1;
            int to = older ? index : Math.min(all.size(), index + 1 + size);
            page = new ArrayList<>(all.subList(Math.min(from, to), to));
        }
        MessageResult result = new MessageResult();
        result.setData(page);
        ConversationService.answer(callback, result);
    }

    public void listMessageByFilter(String target, MessageFilter filter, Message startMessage, int count, FetchType fetchType,
                                    Map<String, Object> params, DataCallback<MessageResult> callback) {
        notSupported(callback, "message filters");
    }

    public void listMessageByTag(String tag, Message startMessage, int count, FetchType fetchType, Map<String, Object> params,
                                 DataCallback<MessageResult> callback) {
        notSupported(callback, "message tags");
    }

    /**
     * The kept messages that the locators name (by code, see findByCode); unknown ones are left out.
     */
    public void listMessageByMessageCode(List<MsgLocate> msgLocateList, Map<String, Object> params, DataCallback<List<Message>> callback) {
        List<Message> result = new ArrayList<>();
        synchronized (messages) {
            if (msgLocateList != null) {
                for (MsgLocate locate : msgLocateList) {
                    Message message = findByCode(locate.getCid(), locate.getCode());
                    if (message != null) {
                        result.add(message);
                    }
                }
            }
        }
        ConversationService.answer(callback, result);
    }

    /**
     * Takes the messages out of their conversations, hands the deletion on to the account's Java data
     * SDK of this channel (so the message center's summary of the conversation goes back to the
     * message before) and tells the listeners; true for each one that was kept.
     */
    public void deleteMessage(List<Message> messageList, Map<String, Object> params, DataCallback<Map<MsgCode, Boolean>> callback) {
        Map<MsgCode, Boolean> result = new HashMap<>();
        List<NtfMessageStatusUpdate> notices = new ArrayList<>();
        List<com.taobao.message.service.inter.message.model.Message> deleted = new ArrayList<>();
        synchronized (messages) {
            if (messageList != null) {
                for (Message message : messageList) {
                    Message kept = find(message.getConversationCode(), message.getCode());
                    boolean removed = kept != null && messages.get(message.getConversationCode()).remove(kept);
                    result.put(message.getCode(), removed);
                    if (removed) {
                        notices.add(new NtfMessageStatusUpdate(kept.getCode()));
                        com.taobao.message.service.inter.message.model.Message dataMessage = new com.taobao.message.service.inter.message.model.Message();
                        dataMessage.setMsgCode(new com.taobao.message.service.inter.message.model.MsgCode(kept.getCode().getMessageId(), kept.getCode().getClientId()));
                        dataMessage.setConvCode(new ConversationCode(kept.getConversationCode()));
                        deleted.add(dataMessage);
                    }
                }
            }
        }
        DataSDKService dataSDK = GlobalContainer.getInstance().get(DataSDKService.class, identifier, type);
        if (!deleted.isEmpty() && dataSDK != null) {
            dataSDK.getMessageService().deleteMessage(deleted, new HandOver<List<Boolean>>());
        }
        if (!notices.isEmpty()) {
            for (EventListener listener : eventListeners) {
                listener.onMessageDelete(notices);
            }
        }
        ConversationService.answer(callback, result);
    }

    public void deleteMessageByConversationCodes(List<String> conversationCodes, Map<String, Object> params, DataCallback<Map<String, Boolean>> callback) {
        Map<String, Boolean> result = new HashMap<>();
        List<NtfDeleteConversationMessage> notices = new ArrayList<>();
        synchronized (messages) {
            if (conversationCodes != null) {
                for (String conversationCode : conversationCodes) {
                    result.put(conversationCode, messages.remove(conversationCode) != null);
                    NtfDeleteConversationMessage notice = new NtfDeleteConversationMessage();
                    notice.setConversationCode(conversationCode);
                    notices.add(notice);
                }
            }
        }
        if (!notices.isEmpty()) {
            for (EventListener listener : eventListeners) {
                listener.onMessageDeleteByConversation(notices);
            }
        }
        ConversationService.answer(callback, result);
    }

    public void deleteMessageByTags(List<String> tags, Map<String, Object> params, DataCallback<Map<String, Boolean>> callback) {
        notSupported(callback, "message tags");
    }

    /**
     * A revoke has to reach the other side through the server, which this build does not have.
     */
    public void revokeMessage(List<Message> messageList, Map<String, Object> params, DataCallback<Map<MsgCode, Boolean>> callback) {
        notSupported(callback, "revoking without a server");
    }

    public void listMessageReceiverBrief(String target, List<MsgCode> messageCode, FetchStrategy fetchStrategy, Map<String, Object> params,
                                         DataCallback<MessageReceiverBrief> callback) {
        notSupported(callback, "read receipts");
    }

    public void listMessageReceiverDetail(String target, MsgCode msgCode, FetchStrategy fetchStrategy, Map<String, Object> params,
                                          DataCallback<MessageReceiverDetail> callback) {
        notSupported(callback, "read receipts");
    }

    public void searchMessage(SearchMessageRule searchRule, Map<String, Object> params, DataCallback<SearchMessageResult> callback) {
        notSupported(callback, "message search rules");
    }

    /**
     * Changes the kept messages (by code, see findByCode): the "ext" and
     * "localExt" values are merged into the message's, "originalData" replaces its body; tells the
     * listeners and answers the updates that found their message.
     */
    public void updateMessage(List<MessageUpdateData> updateDataList, Map<String, Object> params, DataCallback<List<MessageUpdateData>> callback) {
        List<MessageUpdateData> done = new ArrayList<>();
        List<NtfMessageUpdate> notices = new ArrayList<>();
        synchronized (messages) {
            if (updateDataList != null) {
                for (MessageUpdateData data : updateDataList) {
                    Message kept = findByCode(data.getConversationCode(), data.getCode());
                    if (kept == null || data.getUpdate() == null) {
                        continue;
                    }
                    Map<String, Object> update = data.getUpdate();
                    if (update.get("ext") instanceof Map) {
                        kept.getExt().putAll((Map<String, Object>) update.get("ext"));
                    }
                    if (update.get("localExt") instanceof Map) {
                        kept.getLocalExt().putAll((Map<String, Object>) update.get("localExt"));
                    }
                    if (update.get("originalData") instanceof Map) {
                        kept.setOriginalData(new HashMap<String, Object>((Map<String, Object>) update.get("originalData")));
                    }
                    done.add(data);
                    notices.add(new NtfMessageUpdate(kept));
                }
            }
        }
        if (!notices.isEmpty()) {
            for (EventListener listener : eventListeners) {
                listener.onMessageUpdate(notices);
            }
        }
        ConversationService.answer(callback, done);
    }

    /**
     * Answers the messages that are kept; reading them takes their conversation's unread count down
     * by as many.
     */
    public void setMessageReaded(List<Message> messageList, Map<String, Object> params, DataCallback<List<Message>> callback) {
        List<Message> found = new ArrayList<>();
        synchronized (messages) {
            if (messageList != null) {
                for (Message message : messageList) {
                    Message kept = find(message.getConversationCode(), message.getCode());
                    if (kept != null) {
                        found.add(kept);
                    }
                }
            }
        }
        for (Message message : found) {
            conversationService.onMessageRead(message.getConversationCode());
        }
        ConversationService.answer(callback, found);
    }

    private List<Message> keep(List<SendMessageModel> models) {
        List<Message> kept = new ArrayList<>();
        if (models == null) {
            return kept;
        }
        for (SendMessageModel model : models) {
            Message message = new Message();
            String clientId = UUID.randomUUID().toString();
            message.setCode(new MsgCode(clientId, clientId));
            message.setConversationCode(model.getConversationCode());
            // the engine sends as the account it runs for
            IAccount sender = AccountContainer.getInstance().getAccount(identifier);
            if (sender != null) {
                message.setSender(Target.obtain(String.valueOf(sender.getTargetType()), String.valueOf(sender.getUserId())));
            }
            message.setMsgType(model.getMsgType());
            message.setOriginalData(model.getOriginalData());
            message.setSummary(model.getSummary());
            message.setExt(model.getExt());
            message.setLocalExt(model.getLocalExt());
            long now = System.currentTimeMillis();
            message.setSendTime(now);
            synchronized (messages) {
                // micro seconds, kept rising so messages sent in one millisecond keep their order
                lastSortTime = Math.max(lastSortTime + 1, now * 1000);
                message.setSortTimeMicrosecond(lastSortTime);
                listOf(model.getConversationCode()).add(message);
            }
            List<Target> receivers = model.getReceivers();
            Conversation conversation = conversationService.onMessage(model.getConversationCode(), receivers == null || receivers.isEmpty() ? null : receivers.get(0), now, false);
            handToDataSDK(conversation, message);
            kept.add(message);
        }
        return kept;
    }

    /**
     * Messages that reach the account's Java data SDK of this channel from elsewhere (a push, a
     * pull) reach the engine too, as the engine hears them on its own link: each is kept in its
     * conversation and told to the listeners as arrived. The engine's own messages, which it hands
     * to the data SDK, are kept already. The engine hears from when its channel starts, after the
     * data SDK is joined, so that what is pushed before a chat opens is kept for it.
     */
    synchronized void hearDataSDK() {
        DataSDKService dataSDK = GlobalContainer.getInstance().get(DataSDKService.class, identifier, type);
        if (hearingDataSDK || dataSDK == null) {
            return;
        }
        hearingDataSDK = true;
        dataSDK.getMessageService().addEventListener(new com.taobao.message.service.inter.tool.event.EventListener() {
            @Override
            public void onEvent(com.taobao.message.service.inter.tool.event.Event<?> event) {
                if (!MessageConstant.Event.MESSAGE_ARRIVE_EVENT_TYPE.equals(event.type) || !(event.content instanceof List)) {
                    return;
                }
                List<Message> arrived = new ArrayList<>();
                for (Object item : (List<?>) event.content) {
                    com.taobao.message.service.inter.message.model.Message dataMessage = (com.taobao.message.service.inter.message.model.Message) item;
                    if (dataMessage.getConvCode() == null || dataMessage.getMsgCode() == null) {
                        continue;
                    }
                    String conversationCode = dataMessage.getConvCode().getCode();
                    Message message = new Message();
                    message.setCode(new MsgCode(dataMessage.getMsgCode().getMessageId(), dataMessage.getMsgCode().getClientId()));
                    message.setConversationCode(conversationCode);
                    if (dataMessage.getSender() != null) {
                        message.setSender(Target.obtain(dataMessage.getSender().getTargetType(), dataMessage.getSender().getTargetId()));
                    }
                    message.setMsgType(dataMessage.getMsgType());
                    message.setSummary(dataMessage.getSummary());
                    message.setSendTime(dataMessage.getSendTime());
                    if (!TextUtils.isEmpty(dataMessage.getMsgData())) {
                        message.setOriginalData(JSON.parseObject(dataMessage.getMsgData()).getInnerMap());
                    }
                    synchronized (messages) {
                        if (find(conversationCode, message.getCode()) != null) {
                            continue;
                        }
                        lastSortTime = Math.max(lastSortTime + 1, dataMessage.getSendTime() * 1000);
                        message.setSortTimeMicrosecond(lastSortTime);
                        listOf(conversationCode).add(message);
                    }
                    arrived.add(message);
                }
                if (!arrived.isEmpty()) {
                    for (EventListener listener : eventListeners) {
                        listener.onMessageArrive(arrived);
                    }
                }
            }
        });
    }

    /**
     * The conversation and the message, in the Java data SDK's model, to the account's data SDK of
     * this channel (when it is joined): first the conversation, then its message.
     */
    private void handToDataSDK(Conversation conversation, Message message) {
        final IConversationReceived conversationReceived = GlobalContainer.getInstance().get(IConversationReceived.class, identifier, type);
        final IMessageReceived messageReceived = GlobalContainer.getInstance().get(IMessageReceived.class, identifier, type);
        IAccount account = AccountContainer.getInstance().getAccount(identifier);
        if (conversationReceived == null || messageReceived == null || account == null) {
            return;
        }
        ConversationIdentifier cid = conversation.getConversationIdentifier();
        Target peer = cid == null ? null : cid.getTarget();
        com.taobao.message.service.inter.conversation.model.ConversationIdentifier conversationIdentifier =
                com.taobao.message.service.inter.conversation.model.ConversationIdentifier.obtain(
                        peer == null ? null : com.taobao.message.service.inter.Target.obtain(peer.getTargetType(), peer.getTargetId()),
                        1, parseInt(cid == null ? null : cid.getBizType()),
                        cid == null || TextUtils.isEmpty(cid.getEntityType()) ? "U" : cid.getEntityType());
        MessageSummary summary = new MessageSummary();
        summary.setContent(message.getSummary());
        summary.setMessageTime(message.getSendTime());
        summary.setMsgType(message.getMsgType());
        final com.taobao.message.service.inter.conversation.model.Conversation dataConversation = new com.taobao.message.service.inter.conversation.model.Conversation();
        dataConversation.setConvCode(new ConversationCode(conversation.getConversationCode()));
        dataConversation.setConversationIdentifier(conversationIdentifier);
        dataConversation.setModifyTime(conversation.getOrderTime());
        dataConversation.getConvContent().setMsgSummary(summary);

        final com.taobao.message.service.inter.message.model.Message dataMessage = new com.taobao.message.service.inter.message.model.Message(conversationIdentifier);
        dataMessage.setMsgCode(new com.taobao.message.service.inter.message.model.MsgCode(message.getCode().getMessageId(), message.getCode().getClientId()));
        dataMessage.setConvCode(new ConversationCode(conversation.getConversationCode()));
        dataMessage.setSender(com.taobao.message.service.inter.Target.obtain(String.valueOf(account.getTargetType()), String.valueOf(account.getUserId())));
        dataMessage.setSendTime(message.getSendTime());
        // on the data SDK's scale: its messages sort by the send time x 1000 (RippleSortedTimeHelper)
        dataMessage.setSortedTime(message.getSendTime() * 1000L);
        dataMessage.setMsgType(message.getMsgType());
        dataMessage.setSummary(message.getSummary());
        if (message.getOriginalData() != null) {
            dataMessage.setMsgData(JSON.toJSONString(message.getOriginalData()));
        }
        dataMessage.setUnReadInfo(new UnReadInfo(0, 0));
        conversationReceived.onPushReceive(Collections.singletonList(dataConversation), null, new HandOver<Boolean>() {
            @Override
            public void onComplete() {
                messageReceived.onPushReceive(Collections.singletonList(dataMessage), null, new HandOver<Boolean>());
            }
        });
    }

    private static int parseInt(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The data SDK's answer to a hand-over: a failure is logged. */
    private static class HandOver<T> implements com.taobao.message.service.inter.tool.callback.DataCallback<T> {
        @Override
        public void onData(T data) {
        }

        @Override
        public void onComplete() {
        }

        @Override
        public void onError(String errorCode, String errorMsg, Object errorObj) {
            MessageLog.e("MessageService", "hand over to the data SDK failed " + errorCode + " " + errorMsg);
        }
    }

    private List<Message> listOf(String conversationCode) {
        List<Message> list = messages.get(conversationCode);
        if (list == null) {
            list = new ArrayList<>();
            messages.put(conversationCode, list);
        }
        return list;
    }

    private Message find(String conversationCode, MsgCode code) {
        List<Message> list = messages.get(conversationCode);
        if (list == null || code == null) {
            return null;
        }
        for (Iterator<Message> it = list.iterator(); it.hasNext(); ) {
            Message message = it.next();
            if (code.equals(message.getCode())) {
                return message;
            }
        }
        return null;
    }

    /**
     * The message of this code in the conversation, else in any conversation: a code names one
     * message, and the chat pages name a group's conversation by its older ccode, which this engine's
     * conversation codes are not.
     */
    private Message findByCode(String conversationCode, MsgCode code) {
        Message message = find(conversationCode, code);
        for (Iterator<String> it = messages.keySet().iterator(); message == null && it.hasNext(); ) {
            message = find(it.next(), code);
        }
        return message;
    }

    private static void notSupported(DataCallback<?> callback, String what) {
        if (callback != null) {
            callback.onError(NOT_SUPPORTED, what + " not supported by this engine", null);
        }
    }
}
