/*
 * Builds higher-level conversation operations on top of a ConversationService, to which event
 * handling and identity queries are delegated directly. The remind switch, position and draft
 * changes each look up one target conversation with REMOTE_WHILE_LACK_LOCAL. Each then calls
 * updateConversation with a map from identifier to changed attributes and reports true to the
 * caller when update data arrives. Clearing at-messages and the code and condition lookups go to
 * the ConversationDataSource registered in GlobalContainer under this object's identifier and
 * type. Callbacks may be null throughout. The lookup's onComplete is ignored, so the caller's
 * completion comes only from the update or data-source callback.
 */
package com.taobao.message.service.base.conversation;

import com.taobao.message.datasdk.ripple.datasource.ConversationDataSource;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.model.Result;
import com.taobao.message.service.base.checkinit.CheckInitMethod;
import com.taobao.message.service.inter.FetchStrategy;
import com.taobao.message.service.inter.conversation.ConversationExtService;
import com.taobao.message.service.inter.conversation.ConversationService;
import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.message.service.inter.conversation.model.ConversationCode;
import com.taobao.message.service.inter.conversation.model.ConversationIdentifier;
import com.taobao.message.service.inter.tool.TextUtils;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.service.inter.tool.condition.Condition;
import com.taobao.message.service.inter.tool.event.Event;
import com.taobao.message.service.inter.tool.event.EventListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ConversationExtServiceImpl implements ConversationExtService {

    /**
     * Target of all event calls and of every lookup and update done by the modify and draft
     * operations.
     */
    private ConversationService conversationService;
    private String type;
    /**
     * Together with type, used only to find the ConversationDataSource. getIdentifier and getType
     * return the wrapped service's values instead, which may differ from these fields.
     */
    private String identifier;

    public ConversationExtServiceImpl(String identifier, String type, ConversationService conversationService) {
        this.identifier = identifier;
        this.type = type;
        this.conversationService = conversationService;
    }

    /**
     * Listeners are registered on the wrapped service, so they receive whatever events it posts.
     */
    @Override
    public void addEventListener(EventListener listener) {
        this.conversationService.addEventListener(listener);
    }

    @Override
    public void removeEventListener(EventListener listener) {
        this.conversationService.removeEventListener(listener);
    }

    @Override
    public void postEvent(Event event) {
        this.conversationService.postEvent(event);
    }

    @Override
    public String getIdentifier() {
        return this.conversationService.getIdentifier();
    }

    @Override
    public String getType() {
        return this.conversationService.getType();
    }


    @CheckInitMethod
    @Override
    public void modifyConversationRemindSwt(final ConversationIdentifier conversationIdentifier,
                                            final int remindSwt,
                                            final DataCallback<Boolean> listener) {
        // The list returned by the lookup is not read in onData. The update is keyed by the
        // caller's identifier and is sent whenever the lookup delivers data.
        this.conversationService.listConversationByTargets(Collections.singletonList(conversationIdentifier),
                FetchStrategy.REMOTE_WHILE_LACK_LOCAL, null, null, new DataCallback<Result<List<Conversation>>>() {
                    @Override
                    public void onData(Result<List<Conversation>> data) {
                        final Map<ConversationIdentifier, Map<String, Object>> inputs = new HashMap<ConversationIdentifier, Map<String, Object>>();
                        Map<String, Object> modifyAttributes = new HashMap<String, Object>();
                        // Only the "remindType" attribute is changed, holding remindSwt as a boxed
                        // Integer.
                        modifyAttributes.put("remindType", remindSwt);
                        inputs.put(conversationIdentifier, modifyAttributes);
                        conversationService.updateConversation(inputs, new DataCallback<Map<ConversationIdentifier, Conversation>>() {
                            @Override
                            public void onData(Map<ConversationIdentifier, Conversation> conversationIdentifierConversationMap) {
                                if (listener != null) {
                                    // Reports true whenever the update delivers data, whatever the
                                    // returned map contains.
                                    listener.onData(true);
                                }
                            }

                            @Override
                            public void onComplete() {
                                if (listener != null) {
                                    listener.onComplete();
                                }
                            }

                            @Override
                            public void onError(String errorCode, String errorMessage, Object errorInfo) {
                                if (listener != null) {
                                    listener.onError(errorCode, errorMessage, errorInfo);
                                }
                            }
                        });
                    }

                    // Left empty so the caller's onComplete comes only from the update callback.
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(String errorCode, String errorMessage, Object errorInfo) {
                        if (listener != null) {
                            listener.onError(errorCode, errorMessage, errorInfo);
                        }
                    }
                });
    }


    @CheckInitMethod
    @Override
    public void modifyConversationPosition(final ConversationIdentifier conversationIdentifier,
                                           final int position,
                                           final DataCallback<Boolean> listener) {
        this.conversationService.listConversationByTargets(Collections.singletonList(conversationIdentifier),
                FetchStrategy.REMOTE_WHILE_LACK_LOCAL, null, null, new DataCallback<Result<List<Conversation>>>() {
                    @Override
                    public void onData(Result<List<Conversation>> data) {
                        // A null or empty result is reported to the listener as an error.
                        if (data == null || CollectionUtil.isEmpty(data.getData())) {
                            onError(null, "onData return null", null);
                            return;
                        }
                        // Only the first conversation is used, matching the single-element lookup.
                        // The update is keyed by the identifier the lookup returned, not the one
                        // the caller passed.
                        Conversation conversation = data.getData().get(0);
                        Map<ConversationIdentifier, Map<String, Object>> inputs = new HashMap<ConversationIdentifier, Map<String, Object>>();
                        Map<String, Object> modifyAttributes = new HashMap<String, Object>();
                        // Only the "position" attribute is changed, holding position as a boxed
                        // Integer.
                        modifyAttributes.put("position", position);
                        inputs.put(conversation.getConversationIdentifier(), modifyAttributes);
                        conversationService.updateConversation(inputs, new DataCallback<Map<ConversationIdentifier, Conversation>>() {
                            @Override
                            public void onData(Map<ConversationIdentifier, Conversation> conversationIdentifierConversationMap) {
                                if (listener != null) {
                                    listener.onData(true);
                                }
                            }

                            @Override
                            public void onComplete() {
                                if (listener != null) {
                                    listener.onComplete();
                                }
                            }

                            @Override
                            public void onError(String errorCode, String errorMessage, Object errorInfo) {
                                if (listener != null) {
                                    listener.onError(errorCode, errorMessage, errorInfo);
                                }
                            }
                        });
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(String errorCode, String errorMessage, Object errorInfo) {
                        if (listener != null) {
                            listener.onError(errorCode, errorMessage, errorInfo);
                        }
                    }
                });
    }


    @Override
    public void saveConversationDraft(final ConversationIdentifier conversationIdentifier,
                                      final String draft,
                                      Map<String, Object> extMap,
                                      final DataCallback<Boolean> callback) {
        // A Conversation stored under the "conversation" key skips the lookup. A value of another
        // type under that key throws a ClassCastException.
        if (extMap != null) {
            Conversation conversation = (Conversation) extMap.get("conversation");
            if (conversation != null) {
                dealSaveConversationDraft(draft, conversation, callback);
                return;
            }
        }
        // Otherwise the conversation is looked up by identifier, and the first result is used in
        // the same way.
        this.conversationService.listConversationByTargets(Collections.singletonList(conversationIdentifier),
                FetchStrategy.REMOTE_WHILE_LACK_LOCAL, null, null, new DataCallback<Result<List<Conversation>>>() {
                    @Override
                    public void onData(Result<List<Conversation>> data) {
                        // As with the position update, a null or empty result is reported through
                        // onError.
                        if (data == null || CollectionUtil.isEmpty(data.getData())) {
                            onError(null, "onData return null", null);
                            return;
                        }
                        Conversation conversation = data.getData().get(0);
                        dealSaveConversationDraft(draft, conversation, callback);
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(String errorCode, String errorMessage, Object errorInfo) {
                        if (callback != null) {
                            callback.onError(errorCode, errorMessage, errorInfo);
                        }
                    }
                });
    }

    @Override
    public void clearConversationAtMessage(ConversationIdentifier conversationIdentifier, Map<String, Object> ext, final DataCallback<Conversation> listener) {
        // ext is passed through as the filter condition, whereas the other lookups in this class
        // pass null.
        conversationService.listConversationByTargets(Collections.singletonList(conversationIdentifier), FetchStrategy.REMOTE_WHILE_LACK_LOCAL, null,
                ext, new DataCallback<Result<List<Conversation>>>() {
                    @Override
                    public void onData(Result<List<Conversation>> data) {
                        if (data != null && !CollectionUtil.isEmpty(data.getData())) {
                            // The whole looked-up list goes to the data source registered for this
                            // object's identifier and type, which returns the changed
                            // conversations.
                            GlobalContainer.getInstance().get(ConversationDataSource.class, identifier, type).clearConversationAtMessage(data.getData(),
                                    new DataCallback<List<Conversation>>() {
                                        @Override
                                        public void onData(List<Conversation> conversations) {
                                            if (listener != null) {
                                                // Only the first changed conversation reaches the
                                                // caller; an empty or null result is reported as an
                                                // error.
                                                if (!CollectionUtil.isEmpty(conversations)){
                                                    listener.onData(conversations.get(0));
                                                }else {
                                                    listener.onError(null,"data is null", null);
                                                }
                                            }
                                        }

                                        @Override
                                        public void onComplete() {
                                            if (listener != null) {
                                                listener.onComplete();
                                            }
                                        }

                                        @Override
                                        public void onError(String errorCode, String errorMessage, Object errorInfo) {
                                            if (listener != null) {
                                                listener.onError(errorCode, errorMessage, errorInfo);
                                            }
                                        }
                                    });
                        } else {
                            if (listener != null) {
                                // A missing or empty lookup result becomes an error, and the data
                                // source is not called.
                                listener.onError(null, "onData return null", null);
                            }
                        }
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(String errorCode, String errorMessage, Object errorInfo) {
                        if (listener != null) {
                            listener.onError(errorCode, errorMessage, errorInfo);
                        }
                    }
                });
    }

    @Override
    public void listConversationByConversationCode(List<ConversationCode> conversationCodes, DataCallback<List<Conversation>> callback) {
        // The second argument to the data source is null.
        GlobalContainer.getInstance().get(ConversationDataSource.class, identifier, type).listConversationByConversationCode(conversationCodes, null, callback);
    }

    /**
     * Chooses from the new draft and the stored extInfo. An empty draft with no "draft" key fails
     * with "draft is empty". An empty draft with the key present clears it to "" and sets
     * draftTime to 0, even if it was already empty. A non-empty draft equal to the stored one
     * fails with "draft is same". Otherwise the draft and the current timestamp are stored. For
     * example, with "hi" stored, "hi" gives an error, "hey" gives an update, and "" clears the
     * draft.
     */
    private void dealSaveConversationDraft(String draft, Conversation conversation, DataCallback<Boolean> callback) {
        Map<String, Object> map = conversation.getExtInfo();
        if (map == null) {
            // A fresh map is used when the conversation has no extInfo, so the draft keys still
            // have somewhere to go.
            map = new HashMap(2);
        }

        if (TextUtils.isEmpty(draft) && !map.containsKey("draft")) {
            if (callback != null) {
                callback.onError(null, "draft is empty", null);
            }
            return;
        }
        if (TextUtils.isEmpty(draft) && map.containsKey("draft")) {
            map.put("draft", "");
            map.put("draftTime", 0L);
        } else {
            String oldDraft = ValueUtil.getString(map, "draft");
            if (TextUtils.equals(oldDraft, draft)) {
                if (callback != null) {
                    callback.onError(null, "draft is same", null);
                }
                return;
            }
            map.put("draft", draft);
            // The timestamp comes from ConfigManager's time provider rather than the system clock.
            map.put("draftTime", ConfigManager.getInstance().getTimeProvider().getCurrentTimeStamp());
        }
        Map<String, Object> updateMap = new HashMap(1);
        // The whole extInfo map is sent under "extInfo", so the update carries every other key
        // already stored in it.
        updateMap.put("extInfo", map);
        Map<ConversationIdentifier, Map<String, Object>> data = new HashMap(1);
        data.put(conversation.getConversationIdentifier(), updateMap);
        conversationService.updateConversation(data, new DataCallback<Map<ConversationIdentifier, Conversation>>() {
            @Override
            public void onData(Map<ConversationIdentifier, Conversation> conversationIdentifierConversationMap) {
                if (callback != null) {
                    // The caller learns only that the update delivered data, as with the other
                    // modify operations.
                    callback.onData(true);
                }
            }

            @Override
            public void onComplete() {
                if (callback != null) {
                    callback.onComplete();
                }
            }

            @Override
            public void onError(String errorCode, String errorMessage, Object errorInfo) {
                if (callback != null) {
                    callback.onError(errorCode, errorMessage, errorInfo);
                }
            }
        });
    }

    @Override
    public void listConversationByCondition(Condition condition, DataCallback<List<Conversation>> callback) {
        // Passed straight to the data source registered under this object's identifier and type,
        // with the caller's callback.
        GlobalContainer.getInstance().get(ConversationDataSource.class, identifier, type).listConversationByCondition(condition, callback);
    }
}
