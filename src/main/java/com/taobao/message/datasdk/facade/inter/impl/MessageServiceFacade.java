/*
 * Adapts the message service of one identifier and channel type. The service is looked up once in
 * the constructor, and every call goes straight to it with the caller's callback wrapped in two
 * layers. The inner layer is a MonitorCallback tagged with the channel type, "MessageAPI" and the
 * method name; the outer layer is a MessageWrapperThreadPoolCallback. Listeners are registered on
 * the service and also kept in a local list, so unInit can take them all off and postEvent can
 * reach them. Before calling the service, sendMessages and reSendMessage pass their arguments
 * through an interceptor list built on first use.
 */
package com.taobao.message.datasdk.facade.inter.impl;

import com.taobao.message.annotation.intercept.IMethodInterceptor;
import com.taobao.message.annotation.intercept.MethodInterceptorAnnotation;
import com.taobao.message.datasdk.facade.dataCompose.callbackhandle.MessageWrapperThreadPoolCallback;
import com.taobao.message.datasdk.facade.dataCompose.callbackhandle.MonitorCallback;
import com.taobao.message.datasdk.facade.inter.IMessageServiceFacade;
import com.taobao.message.datasdk.facade.interceptor.impl.ResendMessageInterceptor;
import com.taobao.message.datasdk.facade.interceptor.impl.SendMessageInterceptor;
import com.taobao.message.kit.tools.event.Event;
import com.taobao.message.kit.tools.event.EventListener;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.msg.MessageMgr;
import com.taobao.messagesdkwrapper.messagesdk.msg.MessageService;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.FetchType;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageFilter;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageReceiverBrief;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageReceiverDetail;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageResult;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageUpdateData;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgLocate;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SearchMessageResult;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SearchMessageRule;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Facade over the message service of one account identifier and channel type, in the shape of
 * ConversationServiceFacade: each call goes to the service with its result passed through a
 * MonitorCallback (point "MessageAPI") and MessageWrapperThreadPoolCallback; send and resend run
 * their full-link interceptors first.
 */
public class MessageServiceFacade implements IMessageServiceFacade {
    /**
     * This monitor point is shared by every call here; MonitorCallback also receives the channel
     * type and method name, so each API can be told apart.
     */
    private final static String MONITOR_POINT = "MessageAPI";
    /**
     * Bound once to MessageMgr.getInstance(identifier, type) and never reassigned, unlike
     * ProfileServiceFacade, which looks its service up on every call.
     */
    private MessageService messageService;
    private String identifier;
    private String channelType;
    /**
     * A copy-on-write list, so postEvent and unInit can iterate while listeners are added or
     * removed on other threads without a ConcurrentModificationException.
     */
    private List<MessageService.EventListener> eventListenerList;

    public MessageServiceFacade(String identifier, String type) {
        this.identifier = identifier;
        this.channelType = type;
        messageService = MessageMgr.getInstance(identifier, type).getMessageService();
        eventListenerList = new CopyOnWriteArrayList<MessageService.EventListener>();
    }

    /**
     * Nothing to start, because the service is already bound in the constructor.
     */
    @Override
    public void init() {

    }

    /**
     * Takes the listeners added through this facade off the service.
     */
    @Override
    public void unInit() {
        // Each listener is taken off the service before the local list is cleared. Only listeners
        // added through this facade are affected; listeners added to the service elsewhere stay.
        for (MessageService.EventListener listener : eventListenerList) {
            messageService.removeEventListener(listener);
        }
        eventListenerList.clear();
    }

    @Override
    public String getIdentifier() {
        return identifier;
    }

    @Override
    public String getType() {
        return channelType;
    }

    @Override
    public void addEventListener(MessageService.EventListener eventListener) {
        // A null listener is ignored and never reaches the service.
        if (eventListener == null) {
            return;
        }
        // A listener added twice is held twice in the local list, and each removeEventListener
        // takes out only one entry.
        messageService.addEventListener(eventListener);
        eventListenerList.add(eventListener);
    }

    @Override
    public void removeEventListener(MessageService.EventListener eventListener) {
        if (eventListener == null) {
            return;
        }
        // A listener never added through this facade is still passed to the service's
        // removeEventListener.
        eventListenerList.remove(eventListener);
        messageService.removeEventListener(eventListener);
    }

    /**
     * Delivers the event to the listeners added here that take events.
     */
    @Override
    public void postEvent(Event event) {
        // Only listeners that also implement the kit EventListener get the event. Plain
        // MessageService listeners are skipped, and the service itself is not told.
        for (MessageService.EventListener listener : eventListenerList) {
            if (listener instanceof EventListener) {
                ((EventListener) listener).onEvent(event);
            }
        }
    }

    @Override
    public void listMessageByConversationCode(String conversationCode, Message startMessage, int count, FetchType fetchType, Map<String, Object> params, DataCallback<MessageResult> callback) {
        // The service receives only the outer wrapper. The method-name literal is the monitor
        // label, so renaming this method leaves the label unchanged unless the string is edited
        // too.
        messageService.listMessageByConversationCode(conversationCode, startMessage, count, fetchType, params, new MessageWrapperThreadPoolCallback<MessageResult>(
                new MonitorCallback<MessageResult>(
                        channelType, MONITOR_POINT, "listMessageByConversationCode", callback
                )));
    }

    @Override
    public void listMessageByFilter(String target, MessageFilter filter, Message startMessage, int count, FetchType fetchType, Map<String, Object> params, DataCallback<MessageResult> callback) {
        // All arguments go to the service as given; nothing here checks count, startMessage or the
        // filter for null or range.
        messageService.listMessageByFilter(target, filter, startMessage, count, fetchType, params, new MessageWrapperThreadPoolCallback<MessageResult>(
                new MonitorCallback<MessageResult>(
                        channelType, MONITOR_POINT, "listMessageByFilter", callback
                )));
    }

    @Override
    public void listMessageByTag(String tag, Message startMessage, int count, FetchType fetchType, Map<String, Object> params, DataCallback<MessageResult> callback) {
        messageService.listMessageByTag(tag, startMessage, count, fetchType, params, new MessageWrapperThreadPoolCallback<MessageResult>(
                new MonitorCallback<MessageResult>(
                        channelType, MONITOR_POINT, "listMessageByTag", callback
                )));
    }

    @Override
    public void listMessageByMessageCode(List<MsgLocate> msgLocateList, Map<String, Object> params, DataCallback<List<Message>> callback) {
        messageService.listMessageByMessageCode(msgLocateList, params, new MessageWrapperThreadPoolCallback<List<Message>>(
                new MonitorCallback<List<Message>>(
                        channelType, MONITOR_POINT, "listMessageByMessageCode", callback
                )));
    }

    /**
     * The annotation names the same interceptor class that the loop below builds, and that loop is
     * what runs it on each call.
     */
    @MethodInterceptorAnnotation(interceptors = SendMessageInterceptor.class)
    @Override
    public void sendMessages(List<SendMessageModel> messages, Map<String, Object> params, DataCallback<List<Message>> callback) {
        // The interceptor may replace any of the three arguments, so they are read back from the
        // array after the loop, as in the conversation facade.
        Object[] datas = new Object[]{messages, params, callback};
        // Any exception, including one thrown while the interceptor list is built, ends the loop.
        // datas keeps the output of the last interceptor that finished, and the send still goes
        // ahead.
        try {
            for (IMethodInterceptor methodInterceptor : (List<IMethodInterceptor>) getsendMessagesInterceptors()) {
                // Each interceptor receives the array the previous one returned. It must keep
                // three entries in the order messages, params, callback, or the casts below fail.
                datas = methodInterceptor.intercept(datas);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // These casts sit outside the try, so an array with a wrong entry type throws a
        // ClassCastException to the caller instead of reaching the service.
        messages = (List<SendMessageModel>) datas[0];
        params = (Map) datas[1];
        callback = (DataCallback) datas[2];
        // The wrappers are built around the callback the interceptors returned, which may differ
        // from the one passed in.
        messageService.sendMessages(messages, params, new MessageWrapperThreadPoolCallback<List<Message>>(
                new MonitorCallback<List<Message>>(
                        channelType, MONITOR_POINT, "sendMessages", callback
                )));
    }

    /**
     * Declared volatile so that a list built on one thread is seen by others.
     */
    private volatile List sendMessagesInterceptors;
    /**
     * Built on first use with one SendMessageInterceptor, loaded by class name and constructed
     * with this facade's identifier and type so it works on the same account and channel. Later
     * calls return the same list.
     */
    private List getsendMessagesInterceptors() throws Exception {
        if (sendMessagesInterceptors == null) {
            sendMessagesInterceptors = new ArrayList();
            sendMessagesInterceptors.add(Class.forName("com.taobao.message.datasdk.facade.interceptor.impl.SendMessageInterceptor").getConstructor(String.class, String.class).newInstance(getIdentifier(), getType()));
        }
        return sendMessagesInterceptors;
    }

    /**
     * Local sends skip the interceptor chain that sendMessages runs, and the models go straight to
     * the service.
     */
    @Override
    public void sendLocalMessages(List<SendMessageModel> messages, Map<String, Object> params, DataCallback<List<Message>> callback) {
        messageService.sendLocalMessages(messages, params, new MessageWrapperThreadPoolCallback<List<Message>>(
                new MonitorCallback<List<Message>>(
                        channelType, MONITOR_POINT, "sendLocalMessages", callback
                )));
    }

    /**
     * The answer maps each message code to its own outcome, so a batch can partly succeed;
     * deleteMessage below reports in the same way.
     */
    @Override
    public void revokeMessage(List<Message> message, Map<String, Object> params, DataCallback<Map<MsgCode, Boolean>> callback) {
        messageService.revokeMessage(message, params, new MessageWrapperThreadPoolCallback<Map<MsgCode, Boolean>>(
                new MonitorCallback<Map<MsgCode, Boolean>>(
                        channelType, MONITOR_POINT, "revokeMessage", callback
                )));
    }

    @Override
    public void deleteMessage(List<Message> message, Map<String, Object> params, DataCallback<Map<MsgCode, Boolean>> callback) {
        messageService.deleteMessage(message, params, new MessageWrapperThreadPoolCallback<Map<MsgCode, Boolean>>(
                new MonitorCallback<Map<MsgCode, Boolean>>(
                        channelType, MONITOR_POINT, "deleteMessage", callback
                )));
    }

    @Override
    public void deleteMessageByConversationCodes(List<String> conversationCodes, Map<String, Object> params, DataCallback<Map<String, Boolean>> callback) {
        // The answer is keyed by conversation code with one Boolean per code; deleteMessageByTags
        // below is keyed by tag instead.
        messageService.deleteMessageByConversationCodes(conversationCodes, params, new MessageWrapperThreadPoolCallback<Map<String, Boolean>>(
                new MonitorCallback<Map<String, Boolean>>(
                        channelType, MONITOR_POINT, "deleteMessageByConversationCodes", callback
                )));
    }

    @Override
    public void deleteMessageByTags(List<String> tags, Map<String, Object> params, DataCallback<Map<String, Boolean>> callback) {
        messageService.deleteMessageByTags(tags, params, new MessageWrapperThreadPoolCallback<Map<String, Boolean>>(
                new MonitorCallback<Map<String, Boolean>>(
                        channelType, MONITOR_POINT, "deleteMessageByTags", callback
                )));
    }

    /**
     * As with sendMessages, the loop below is what runs ResendMessageInterceptor, and the
     * annotation names the same class.
     */
    @MethodInterceptorAnnotation(interceptors = ResendMessageInterceptor.class)
    @Override
    public void reSendMessage(List<Message> message, Map<String, Object> params, DataCallback<List<Message>> callback) {
        // The interceptor may replace any of the three arguments, so they are read back from the
        // array after the loop, as in the conversation facade.
        Object[] datas = new Object[]{message, params, callback};
        try {
            // The same rules apply as in sendMessages: the three entries stay in order, and a
            // thrown exception stops the chain but not the resend.
            for (IMethodInterceptor methodInterceptor : (List<IMethodInterceptor>) getreSendMessageInterceptors()) {
                datas = methodInterceptor.intercept(datas);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        message = (List<Message>) datas[0];
        params = (Map) datas[1];
        callback = (DataCallback) datas[2];
        messageService.reSendMessage(message, params, new MessageWrapperThreadPoolCallback<List<Message>>(
                new MonitorCallback<List<Message>>(
                        channelType, MONITOR_POINT, "reSendMessage", callback
                )));
    }

    private volatile List reSendMessageInterceptors;
    /**
     * Built lazily in the same way as getsendMessagesInterceptors, with ResendMessageInterceptor
     * constructed from the identifier and type.
     */
    private List getreSendMessageInterceptors() throws Exception {
        if (reSendMessageInterceptors == null) {
            reSendMessageInterceptors = new ArrayList();
            reSendMessageInterceptors.add(Class.forName("com.taobao.message.datasdk.facade.interceptor.impl.ResendMessageInterceptor").getConstructor(String.class, String.class).newInstance(getIdentifier(), getType()));
        }
        return reSendMessageInterceptors;
    }

    @Override
    public void listMessageReceiverBrief(String target, List<MsgCode> messageCode, FetchStrategy fetchStrategy, Map<String, Object> params, DataCallback<MessageReceiverBrief> callback) {
        // Brief receiver information is requested for a list of message codes in one target, while
        // listMessageReceiverDetail below takes a single MsgCode.
        messageService.listMessageReceiverBrief(target, messageCode, fetchStrategy, params, new MessageWrapperThreadPoolCallback<MessageReceiverBrief>(
                new MonitorCallback<MessageReceiverBrief>(
                        channelType, MONITOR_POINT, "listMessageReceiverBrief", callback
                )));
    }

    @Override
    public void listMessageReceiverDetail(String target, MsgCode msgCode, FetchStrategy fetchStrategy, Map<String, Object> params, DataCallback<MessageReceiverDetail> callback) {
        messageService.listMessageReceiverDetail(target, msgCode, fetchStrategy, params, new MessageWrapperThreadPoolCallback<MessageReceiverDetail>(
                new MonitorCallback<MessageReceiverDetail>(
                        channelType, MONITOR_POINT, "listMessageReceiverDetail", callback
                )));
    }

    @Override
    public void searchMessage(SearchMessageRule searchRule, Map<String, Object> params, DataCallback<SearchMessageResult> callback) {
        messageService.searchMessage(searchRule, params, new MessageWrapperThreadPoolCallback<SearchMessageResult>(
                new MonitorCallback<SearchMessageResult>(
                        channelType, MONITOR_POINT, "searchMessage", callback
                )));
    }

    @Override
    public void updateMessage(List<MessageUpdateData> updateDataList, Map<String, Object> params, DataCallback<List<MessageUpdateData>> callback) {
        // The callback receives MessageUpdateData items, not updated Message objects.
        messageService.updateMessage(updateDataList, params, new MessageWrapperThreadPoolCallback<List<MessageUpdateData>>(
                new MonitorCallback<List<MessageUpdateData>>(
                        channelType, MONITOR_POINT, "updateMessage", callback
                )));
    }

    @Override
    public void setMessageReaded(List<Message> messageList, Map<String, Object> params, DataCallback<List<Message>> callback) {
        // The answer is a list of Message, passed through the same two callback wrappers as every
        // other call here.
        messageService.setMessageReaded(messageList, params, new MessageWrapperThreadPoolCallback<List<Message>>(
                new MonitorCallback<List<Message>>(
                        channelType, MONITOR_POINT, "setMessageReaded", callback
                )));
    }
}
