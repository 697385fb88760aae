package com.taobao.messagesdkwrapper.messagesdk.msg;

import android.support.annotation.Keep;

import com.taobao.message.datasdk.kit.provider.ripple.IRippleConversationAdapter;
import com.taobao.message.datasdk.ripple.datasource.ConversationDataSource;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.ripple.base.adapter.BaseConversationAdapterImpl;
import com.taobao.message.service.inter.DataSDKService;
import com.taobao.message.service.inter.conversation.model.ConversationCode;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.model.condition.Condition;
import com.taobao.messagesdkwrapper.messagesdk.msg.host.IMessageHost;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationUpdateWithCCode;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfConversationUpdate;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Conversation service of the message engine. The native engine (the "aim" library) is not in
 * this build: this stand-in keeps the conversations of one account and channel in memory, answers
 * at once on the caller's thread and tells its listeners of new and changed conversations. A
 * conversation is made when it is first asked for by its identifier or first sent to. Entering,
 * leaving and reading a conversation are handed to the account's Java data SDK of the channel,
 * the store the message center reads (see handToDataSDK).
 */
@Keep
public class ConversationService {

    /**
     * 监听ConversationService的事件接口
     */
    @Keep
    public interface EventListener {

        void onConversationCreate(List<Conversation> conversations);

        void onConversationUpdate(List<NtfConversationUpdate> conversationUpdates);
    }

    private static final Comparator<Conversation> NEWEST_FIRST = new Comparator<Conversation>() {
        @Override
        public int compare(Conversation a, Conversation b) {
            return Long.compare(b.getOrderTime(), a.getOrderTime());
        }
    };

    private static final int ENTERED = 0;
    private static final int LEFT = 1;
    private static final int READ = 2;

    private final String identifier;
    private final String type;
    private final Map<String, Conversation> conversations = new LinkedHashMap<>();
    private final List<EventListener> eventListeners = new CopyOnWriteArrayList<>();
    private IMessageHost messageHost;
    private String enteredConversationCode;

    ConversationService(String identifier, String type) {
        this.identifier = identifier;
        this.type = type;
    }

    void setMessageHost(IMessageHost messageHost) {
        this.messageHost = messageHost;
    }

    public void addEventListener(EventListener listener) {
        eventListeners.add(listener);
    }

    public void removeEventListener(EventListener listener) {
        eventListeners.remove(listener);
    }

    /**
     * Newest first; at most the host's getMaxSizeOnListAllConversation when it gives a positive size.
     */
    public void listAllConversation(Map<String, Object> bizParam, DataCallback<List<Conversation>> callback) {
        List<Conversation> result = sortedConversations();
        int maxSize = messageHost == null ? 0 : messageHost.getMaxSizeOnListAllConversation();
        if (maxSize > 0 && result.size() > maxSize) {
            result = new ArrayList<>(result.subList(0, maxSize));
        }
        answer(callback, result);
    }

    /**
     * The page after the given conversation (older ones), or the newest page when it is null.
     */
    public void listConversation(Conversation conversation, int limit, Map<String, Object> bizParam, DataCallback<List<Conversation>> callback) {
        List<Conversation> all = sortedConversations();
        int start = 0;
        if (conversation != null) {
            for (int i = 0; i < all.size(); i++) {
                if (all.get(i).getConversationCode().equals(conversation.getConversationCode())) {
                    start = i + 1;
                    break;
                }
            }
        }
        int end = limit > 0 ? Math.min(all.size(), start + limit) : all.size();
        answer(callback, new ArrayList<>(all.subList(Math.min(start, end), end)));
    }

    public void listConversationByCCodes(List<String> ccodes, Map<String, Object> bizParam, DataCallback<List<Conversation>> callback) {
        List<Conversation> result = new ArrayList<>();
        synchronized (conversations) {
            if (ccodes != null) {
                for (String ccode : ccodes) {
                    Conversation conversation = conversations.get(ccode);
                    if (conversation != null) {
                        result.add(conversation);
                    }
                }
            }
        }
        answer(callback, result);
    }

    /**
     * The condition model carries no terms that this stand-in could match against.
     */
    public void listConversationByCondition(Condition condition, Map<String, Object> bizParam, DataCallback<List<Conversation>> callback) {
        if (callback != null) {
            callback.onError("-1", "conditions are not supported by this engine", null);
        }
    }

    /**
     * Each identifier gives its conversation; one that is not there yet is made now.
     */
    public void listConversationByIdentifiers(List<ConversationIdentifier> identifiers, Map<String, Object> extMap, DataCallback<List<Conversation>> callback) {
        List<Conversation> result = new ArrayList<>();
        List<Conversation> created = new ArrayList<>();
        synchronized (conversations) {
            if (identifiers != null) {
                for (ConversationIdentifier conversationIdentifier : identifiers) {
                    Conversation conversation = findByIdentifier(conversationIdentifier);
                    if (conversation == null) {
                        // one that a message made under the same code is that conversation
                        conversation = conversations.get(codeOf(conversationIdentifier));
                    }
                    if (conversation == null) {
                        conversation = newConversation(codeOf(conversationIdentifier), conversationIdentifier);
                        created.add(conversation);
                    }
                    result.add(conversation);
                }
            }
        }
        notifyCreated(created);
        answer(callback, result);
    }

    public void deleteAllConversation(Map<String, Object> extMap, DataCallback<Boolean> callback) {
        synchronized (conversations) {
            conversations.clear();
        }
        answer(callback, true);
    }

    public void deleteConversationByCCodes(List<String> ccodes, Map<String, Object> extMap, DataCallback<Map<String, Boolean>> callback) {
        Map<String, Boolean> result = new HashMap<>();
        synchronized (conversations) {
            if (ccodes != null) {
                for (String ccode : ccodes) {
                    result.put(ccode, conversations.remove(ccode) != null);
                }
            }
        }
        answer(callback, result);
    }

    /**
     * Keeps which conversation is open; messages arriving in it do not count as unread.
     */
    public void enterConversationByCCode(String ccode, Map<String, Object> bizParam, DataCallback<Map<String, Object>> callback) {
        enteredConversationCode = ccode;
        handToDataSDK(ccode, ENTERED);
        answer(callback, new HashMap<String, Object>());
    }

    public void leaveConversationByCCode(String ccode, Map<String, Object> bizParam, DataCallback<Map<String, Object>> callback) {
        if (ccode != null && ccode.equals(enteredConversationCode)) {
            enteredConversationCode = null;
        }
        handToDataSDK(ccode, LEFT);
        answer(callback, new HashMap<String, Object>());
    }

    public void markAllConversationReaded(Map<String, Object> extMap, DataCallback<Boolean> callback) {
        List<NtfConversationUpdate> updates = new ArrayList<>();
        synchronized (conversations) {
            for (Conversation conversation : conversations.values()) {
                if (conversation.getConversationContent().getUnReadNumber() != 0) {
                    conversation.getConversationContent().setUnReadNumber(0);
                    updates.add(new NtfConversationUpdate(conversation));
                }
            }
        }
        notifyUpdated(updates);
        answer(callback, true);
    }

    /**
     * Sets each value at its field path ("conversationContent.draft", "position", "localExt" ...)
     * of the conversation named; a map value for a map field is merged into it (a null value
     * removes its key). Answers the updates whose conversation exists.
     */
    public void updateConversationByCCodes(List<ConversationUpdateWithCCode> updates, Map<String, Object> extMap, DataCallback<List<ConversationUpdateWithCCode>> callback) {
        List<ConversationUpdateWithCCode> done = new ArrayList<>();
        List<NtfConversationUpdate> notices = new ArrayList<>();
        List<String> read = new ArrayList<>();
        synchronized (conversations) {
            if (updates != null) {
                for (ConversationUpdateWithCCode update : updates) {
                    Conversation conversation = conversations.get(update.getConversationCode());
                    if (conversation == null) {
                        continue;
                    }
                    for (Map.Entry<String, Object> entry : update.getData().entrySet()) {
                        setPath(conversation, entry.getKey(), entry.getValue());
                    }
                    done.add(update);
                    notices.add(new NtfConversationUpdate(conversation));
                    if (update.getData().containsKey("conversationContent.unReadNumber") && conversation.getConversationContent().getUnReadNumber() == 0) {
                        read.add(conversation.getConversationCode());
                    }
                }
            }
        }
        for (String ccode : read) {
            handToDataSDK(ccode, READ);
        }
        notifyUpdated(notices);
        answer(callback, done);
    }

    /**
     * There is no peer to tell of typing here; true when the conversation exists.
     */
    public void updateInputStatusByCCode(String ccode, Target target, int inputTimeLeft, Map<String, Object> bizParam, DataCallback<Boolean> callback) {
        boolean known;
        synchronized (conversations) {
            known = conversations.containsKey(ccode);
        }
        answer(callback, known);
    }

    /**
     * Whether a conversation with the target (a user, a group) is kept.
     */
    public boolean holds(Target target) {
        synchronized (conversations) {
            for (Conversation conversation : conversations.values()) {
                if (conversation.getConversationIdentifier() != null && target != null
                        && target.equals(conversation.getConversationIdentifier().getTarget())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The conversation a message goes to, made from the message's receiver when it is not there
     * yet; its order time becomes the message time, and unread grows for a message that arrives
     * while the conversation is not open.
     */
    Conversation onMessage(String ccode, Target receiver, long time, boolean arrived) {
        Conversation conversation;
        boolean isNew = false;
        synchronized (conversations) {
            conversation = conversations.get(ccode);
            if (conversation == null) {
                conversation = newConversation(ccode, new ConversationIdentifier(receiver, null, null));
                isNew = true;
            }
            conversation.setOrderTime(Math.max(conversation.getOrderTime(), time));
            if (arrived && !ccode.equals(enteredConversationCode)) {
                conversation.getConversationContent().setUnReadNumber(conversation.getConversationContent().getUnReadNumber() + 1);
            }
        }
        if (isNew) {
            notifyCreated(Collections.singletonList(conversation));
        } else {
            notifyUpdated(Collections.singletonList(new NtfConversationUpdate(conversation)));
        }
        return conversation;
    }

    /**
     * One message of the conversation was read: its unread count goes down by one, not below 0.
     */
    void onMessageRead(String ccode) {
        Conversation conversation;
        synchronized (conversations) {
            conversation = conversations.get(ccode);
            if (conversation == null || conversation.getConversationContent().getUnReadNumber() == 0) {
                return;
            }
            conversation.getConversationContent().setUnReadNumber(conversation.getConversationContent().getUnReadNumber() - 1);
        }
        notifyUpdated(Collections.singletonList(new NtfConversationUpdate(conversation)));
    }

    /**
     * The conversation's entering, leaving or reading, handed to the account's Java data SDK of this
     * channel (when it is joined and holds the conversation) as the message center's own calls
     * reach it, as MessageService hands on what is sent: the data SDK then counts no message of the
     * open conversation as unread, and a read conversation's count goes to 0.
     */
    private void handToDataSDK(String ccode, final int what) {
        final DataSDKService dataSDK = GlobalContainer.getInstance().get(DataSDKService.class, identifier, type);
        ConversationDataSource dataSource = GlobalContainer.getInstance().get(ConversationDataSource.class, identifier, type);
        if (ccode == null || dataSDK == null || dataSource == null) {
            return;
        }
        dataSource.listConversationByConversationCode(Collections.singletonList(new ConversationCode(ccode)), null,
                new com.taobao.message.service.inter.tool.callback.DataCallback<List<com.taobao.message.service.inter.conversation.model.Conversation>>() {
                    @Override
                    public void onData(List<com.taobao.message.service.inter.conversation.model.Conversation> found) {
                        if (found == null || found.isEmpty()) {
                            return;
                        }
                        // the data SDK takes the conversation it holds from "conversation" without looking it up again
                        Map<String, Object> ext = new HashMap<>();
                        ext.put("conversation", found.get(0));
                        com.taobao.message.service.inter.conversation.model.ConversationIdentifier id = found.get(0).getConversationIdentifier();
                        if (what == ENTERED) {
                            dataSDK.getConversationService().enterConversation(id, ext, null);
                        } else if (what == LEFT) {
                            dataSDK.getConversationService().leaveConversation(id, ext, null);
                        } else {
                            dataSDK.getConversationService().markReaded(Collections.singletonList(id), ext, null);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(String errorCode, String errorMsg, Object errorObj) {
                        MessageLog.e("ConversationService", "hand over to the data SDK failed " + errorCode + " " + errorMsg);
                    }
                });
    }

    private Conversation newConversation(String ccode, ConversationIdentifier conversationIdentifier) {
        Conversation conversation = new Conversation(ccode, conversationIdentifier, type);
        conversation.setOrderTime(System.currentTimeMillis());
        conversations.put(ccode, conversation);
        return conversation;
    }

    private Conversation findByIdentifier(ConversationIdentifier conversationIdentifier) {
        for (Conversation conversation : conversations.values()) {
            if (conversationIdentifier != null && conversationIdentifier.equals(conversation.getConversationIdentifier())) {
                return conversation;
            }
        }
        return null;
    }

    /**
     * The code of the identifier's conversation: a single chat ("U") gets the code that the
     * channel's conversation rule makes (BaseConversationAdapterImpl.generateConversation, with the
     * cvsType of its biz type), the code that the server and its pushes name it by; other kinds are
     * named by the identifier's parts, so one identifier always gives one code.
     */
    private String codeOf(ConversationIdentifier conversationIdentifier) {
        Target target = conversationIdentifier == null ? null : conversationIdentifier.getTarget();
        IRippleConversationAdapter adapter = GlobalContainer.getInstance().get(IRippleConversationAdapter.class, identifier, type);
        if (target != null && "U".equals(conversationIdentifier.getEntityType()) && adapter instanceof BaseConversationAdapterImpl) {
            com.taobao.message.service.inter.conversation.model.Conversation single = ((BaseConversationAdapterImpl) adapter).generateConversation(
                    com.taobao.message.service.inter.conversation.model.ConversationIdentifier.obtain(
                            com.taobao.message.service.inter.Target.obtain(target.getTargetType(), target.getTargetId()),
                            ConfigManager.getInstance().getCvsBizTypeMapperProvider().getCvsTypeFromBizType(conversationIdentifier.getBizType()),
                            0, "U"));
            if (single != null) {
                return single.getConvCode().getCode();
            }
        }
        return (target == null ? "" : target.getTargetType() + "_" + target.getTargetId())
                + "#" + (conversationIdentifier == null ? "" : conversationIdentifier.getBizType() + "_" + conversationIdentifier.getEntityType());
    }

    private List<Conversation> sortedConversations() {
        List<Conversation> result;
        synchronized (conversations) {
            result = new ArrayList<>(conversations.values());
        }
        Collections.sort(result, NEWEST_FIRST);
        return result;
    }

    private void notifyCreated(List<Conversation> created) {
        if (created.isEmpty()) {
            return;
        }
        for (EventListener listener : eventListeners) {
            listener.onConversationCreate(created);
        }
    }

    private void notifyUpdated(List<NtfConversationUpdate> updates) {
        if (updates.isEmpty()) {
            return;
        }
        for (EventListener listener : eventListeners) {
            listener.onConversationUpdate(updates);
        }
    }

    static <T> void answer(DataCallback<T> callback, T data) {
        if (callback != null) {
            callback.onData(data);
            callback.onComplete();
        }
    }

    /**
     * Walks the dotted field path from the object, making missing objects on the way, and sets
     * the last field (numbers are converted to the field's type).
     */
    @SuppressWarnings("unchecked")
    static void setPath(Object object, String path, Object value) {
        String[] names = path.split("\\.");
        try {
            for (int i = 0; i < names.length; i++) {
                if (object instanceof Map) {
                    Map<String, Object> map = (Map<String, Object>) object;
                    if (i == names.length - 1) {
                        map.put(names[i], value);
                        return;
                    }
                    if (!(map.get(names[i]) instanceof Map)) {
                        map.put(names[i], new HashMap<String, Object>());
                    }
                    object = map.get(names[i]);
                    continue;
                }
                Field field = findField(object.getClass(), names[i]);
                if (field == null) {
                    return;
                }
                field.setAccessible(true);
                Object current = field.get(object);
                if (i == names.length - 1) {
                    if (Map.class.isAssignableFrom(field.getType()) && value instanceof Map) {
                        Map<String, Object> merged = current == null ? new HashMap<String, Object>() : (Map<String, Object>) current;
                        for (Map.Entry<String, Object> entry : ((Map<String, Object>) value).entrySet()) {
                            if (entry.getValue() == null) {
                                merged.remove(entry.getKey());
                            } else {
                                merged.put(entry.getKey(), entry.getValue());
                            }
                        }
                        field.set(object, merged);
                    } else {
                        field.set(object, convert(value, field.getType()));
                    }
                    return;
                }
                if (current == null) {
                    current = Map.class.isAssignableFrom(field.getType()) ? new HashMap<String, Object>() : newInstance(field.getType());
                    field.set(object, current);
                }
                object = current;
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot set " + path, e);
        }
    }

    private static Field findField(Class<?> type, String name) {
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                return c.getDeclaredField(name);
            } catch (NoSuchFieldException e) {
                // look in the super class
            }
        }
        return null;
    }

    private static Object newInstance(Class<?> type) throws ReflectiveOperationException {
        try {
            return type.getDeclaredConstructor().newInstance();
        } catch (NoSuchMethodException e) {
            // such as MsgCode, whose constructors all take its id
            return type.getDeclaredConstructor(String.class).newInstance((Object) null);
        }
    }

    private static Object convert(Object value, Class<?> type) {
        if (!(value instanceof Number)) {
            return value;
        }
        Number number = (Number) value;
        if (type == int.class || type == Integer.class) {
            return number.intValue();
        }
        if (type == long.class || type == Long.class) {
            return number.longValue();
        }
        return value;
    }
}
