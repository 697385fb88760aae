package com.taobao.message.platform.service.conversation;

import com.alibaba.fastjson.JSON;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.ConversationChangeListener;
import com.alibaba.wukong.im.ConversationListener;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.User;
import com.alibaba.wukong.im.UserService;
import com.taobao.message.biz.DtalkShopGuideBusiness;
import com.taobao.message.biz.viewmap.ConversationLastMessageViewMapImpl;
import com.taobao.message.biz.viewmap.ConversationUnreadNumDisplayTypeOpenPointProvider;
import com.taobao.message.biz.viewmap.DingTalkConversationViewMapProfileImpl;
import com.taobao.message.biz.viewmap.ImDTalkConversationViewMapDataCache;
import com.taobao.message.constant.ConversationConstant;
import com.taobao.message.datasdk.kit.provider.ripple.openpoint.ConversationReportWrapperOpenProvider;
import com.taobao.message.init.WuKongAccessor;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.model.Result;
import com.taobao.message.platform.service.converter.WKConversationConverter;
import com.taobao.message.platform.service.impl.IDTalkConversationService;
import com.taobao.message.service.inter.FetchStrategy;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.conversation.ConversationService;
import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.message.service.inter.conversation.model.ConversationIdentifier;
import com.taobao.message.service.inter.tool.TextUtils;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.service.inter.tool.callback.RequestCallback;
import com.taobao.message.service.inter.tool.condition.Condition;
import com.taobao.message.service.inter.tool.event.Event;
import com.taobao.message.service.inter.tool.event.EventListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * DTalk conversation service impl.
 *
 */
public class IMDTalkConversationServiceImpl implements IDTalkConversationService, ConversationService {
    private static final String TAG = "IMDTalkConversationServiceImpl";
    private String identifier;
    private String type;
    private List<EventListener> eventListeners;

    /**
     * The constructor registers the engine listener at once, so conversation events start flowing
     * to postEvent as soon as the service is built. The listener list must therefore exist before
     * addDTalkListeners runs.
     */
    public IMDTalkConversationServiceImpl(String identifier, String type) {
        this.identifier = identifier;
        this.type = type;
        eventListeners = new ArrayList<>();
        addDTalkListeners();
    }

    @Override
    public void addDTalkListeners() {
        // Listeners are attached only for a logged-in identity and only once the engine is
        // initialized. If either check fails nothing is registered, and this method is not retried
        // here.
        if (!TextUtils.equals(identifier, "default_identity_no_login") && IMEngine.isInitialized()) {
            Object service = IMEngine.getIMService(com.alibaba.wukong.im.ConversationService.class);
            com.alibaba.wukong.im.ConversationService conversationService = (com.alibaba.wukong.im.ConversationService) service;
            // Each call adds a new WKConversationListener. Calling this method twice delivers
            // every change event twice.
            conversationService.addConversationChangeListener(new WKConversationListener());
        }
    }

    /**
     * Creates a conversation through the engine and reports the result as a single onData followed
     * by onComplete. Failures arrive only through onError.
     */
    @Override
    public void createConversation(ConversationIdentifier conversationIdentifier,
                                   Map<String, Object> extension,
                                   final DataCallback<Conversation> callback) {
        if (WuKongAccessor.checkWuKongNotAvailable(callback)) {
            return;
        }

        // A category of -1 means no tag was given. It stays -1 when the extension is null, the
        // "tag" entry is missing, or the tag is not a decimal long. Long.parseLong(null) throws
        // NumberFormatException, so a missing tag falls into the catch block.
        long category = -1L;
        if (extension != null) {
            String tag = ValueUtil.getString(extension, "tag");
            try {
                category = Long.parseLong(tag);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        Callback<com.alibaba.wukong.im.Conversation> wkCallback = new Callback<com.alibaba.wukong.im.Conversation>() {
            @Override
            public void onSuccess(com.alibaba.wukong.im.Conversation data) {

                Conversation devKitConversation =
                    WKConversationConverter.wkConversation2ConversationAndUser(data, true);
                if (null != callback) {
                    callback.onData(devKitConversation);
                }
                if (null != callback) {
                    callback.onComplete();
                }
            }

            @Override
            public void onProgress(com.alibaba.wukong.im.Conversation data, int progress) {

            }

            @Override
            public void onException(String code, String msg) {
                if (null != callback) {
                    callback.onError(code, msg, null);
                }
            }
        };

        Object conversationService = IMEngine.getIMService(com.alibaba.wukong.im.ConversationService.class);
        com.alibaba.wukong.im.ConversationService convService =
            (com.alibaba.wukong.im.ConversationService) conversationService;
        // The target id must parse as a long. A non-numeric id throws NumberFormatException from
        // this method, and the callback is never invoked.
        convService.createConversation(wkCallback, "", "", null, 1,
            category, new HashMap(),
            new Long[] {
                Long.parseLong(conversationIdentifier.getTarget().getTargetId())
            });

    }

    /**
     * Resolves each identifier to a conversation, enriches it with its peer user and runs it
     * through mergeData. One onData call is made per resolved conversation. Completion is decided
     * by onCompleted, which compares a shared counter with the size of the identifier list.
     */
    @Override
    public void listConversationByTargets(List<ConversationIdentifier> conversationIdentifiers,
                                          final FetchStrategy strategy, final Condition extension,
                                          Map<String, Object> listExtension,
                                          final DataCallback<Result<List<Conversation>>> callback) {
        if (WuKongAccessor.checkWuKongNotAvailable(callback)) {
            return;
        }
        // These four holders are shared by every per-identifier callback, and those callbacks may
        // run on other threads, so atomics are used. Only the most recent error code and message
        // survive. For example, with 3 identifiers where the second and third fail, the final
        // onError carries the third failure.
        final AtomicInteger listIndex = new AtomicInteger(0);
        final AtomicBoolean listError = new AtomicBoolean(false);
        final AtomicReference<String> listErrorCode = new AtomicReference<String>();
        final AtomicReference<String> listErrorMsg = new AtomicReference<String>();

        long category = -1L;
        if (listExtension != null) {
            String existedTag = (String) listExtension.get("tag");
            try {
                category = Long.parseLong(existedTag);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        // A null or empty identifier list starts no requests, so the callback receives neither
        // onData, onComplete nor onError.
        if (null != conversationIdentifiers && conversationIdentifiers.size() > 0) {
            for (ConversationIdentifier conversationIdentifier : conversationIdentifiers) {

                Target target = conversationIdentifier.getTarget();
                WKConversationConverter.IConversationFetcher iConversationFetcher = new WKConversationConverter.IConversationFetcher() {

                    @Override
                    public void onFetched(String conversationId) {
                        Callback<com.alibaba.wukong.im.Conversation>
                            wkCallback = new Callback<com.alibaba.wukong.im.Conversation>() {
                            @Override
                            public void onSuccess(final com.alibaba.wukong.im.Conversation data) {

                                if (data == null) {
                                    listIndex.incrementAndGet();
                                    onCompleted(listIndex.get(), conversationIdentifiers.size(), listError.get(),
                                        listErrorCode.get(), listErrorMsg.get(), callback);
                                    return;
                                }
                                MessageLog.e(TAG, "listConversationByTargets >>onSuccess >>");
                                // The peer user is fetched before conversion so the converted
                                // conversation carries the user's profile.
                                final Object imService = IMEngine.getIMService(UserService.class);
                                ((UserService) imService).getUser(new Callback<User>() {
                                    @Override
                                    public void onSuccess(User user) {
                                        // The counter is advanced before mergeData runs. The
                                        // onCompleted call inside the merge callback therefore
                                        // sees this item as finished.
                                        listIndex.incrementAndGet();
                                        DtalkShopGuideBusiness.refreshShopGuideInfoSingle(data);
                                        Conversation devKitConversation =
                                            WKConversationConverter.wkConversation_User2Conversation(user, data,
                                                true);
                                        mergeData(Arrays.asList(devKitConversation), new IMergeDataCallback() {
                                            @Override
                                            public void onFetched(List<Conversation> datas) {
                                                // An empty merge result is not forwarded, but
                                                // completion accounting still proceeds.
                                                if (null != callback && datas != null && datas.size() > 0) {
                                                    callback.onData(Result.obtain(datas));
                                                }
                                                MessageLog
                                                    .e(TAG, "listConversationByTargets mergeData >>onSuccess >>");
                                                onCompleted(listIndex.get(),
                                                    conversationIdentifiers.size(),
                                                    listError.get(), listErrorCode.get(),
                                                    listErrorMsg.get(), callback);
                                            }

                                            @Override
                                            public void onError(String errorCode, String errorMsg, Object data) {
                                                MessageLog.e(TAG,
                                                    "listConversationByTargets >>errorCode >>" + errorCode
                                                        + "|" + "errorMsg" + errorMsg);
                                                listError.set(true);
                                                listErrorCode.set(errorCode);
                                                listErrorMsg.set(errorMsg);
                                                onCompleted(listIndex.get(),
                                                    conversationIdentifiers.size(),
                                                    listError.get(), listErrorCode.get(),
                                                    listErrorMsg.get(), callback);
                                            }
                                        });

                                    }

                                    @Override
                                    public void onProgress(User data, int progress) {
                                    }

                                    @Override
                                    public void onException(String code, String msg) {
                                        MessageLog.e(TAG,
                                            "listConversationByTargets >>onException>>" + code + "|" + msg);
                                        listIndex.incrementAndGet();
                                        listError.set(true);
                                        listErrorCode.set(code);
                                        listErrorMsg.set(msg);
                                        onCompleted(listIndex.get(),
                                            conversationIdentifiers.size(), listError.get(), listErrorCode.get(),
                                            listErrorMsg.get(), callback);
                                    }
                                }, data.getPeerId());
                            }

                            @Override
                            public void onProgress(com.alibaba.wukong.im.Conversation data, int progress) {
                                if (MessageLog.isDebug()) {
                                    MessageLog.d(TAG, ">>onProgress>> i==" + progress);
                                }
                            }

                            @Override
                            public void onException(String code, String msg) {
                                listIndex.incrementAndGet();
                                listError.set(true);
                                listErrorCode.set(code);
                                listErrorMsg.set(msg);
                                MessageLog.e(TAG, ">>onException>>" + code + "|" + msg);
                                onCompleted(listIndex.get(), conversationIdentifiers.size(), listError.get(),
                                    listErrorCode.get(), listErrorMsg.get(), callback);
                            }

                        };
                        Object iconversationService = IMEngine.getIMService(com.alibaba.wukong.im.ConversationService.class);
                        com.alibaba.wukong.im.ConversationService conService =
                            (com.alibaba.wukong.im.ConversationService) iconversationService;
                        conService.getConversation(wkCallback, conversationId);

                    }

                    @Override
                    public void onError(String s, String s1, Object o) {
                        listIndex.incrementAndGet();
                        listError.set(true);
                        listErrorCode.set(s);
                        listErrorMsg.set(s1);
                        MessageLog.e(TAG, ">>onException>>" + s + "|" + s1);
                        onCompleted(listIndex.get(), conversationIdentifiers.size(), listError.get(),
                            listErrorCode.get(), listErrorMsg.get(), callback);
                    }
                };
                // The category parsed above is passed on here, so every identifier in one call is
                // looked up with the same tag.
                WKConversationConverter.target2Conversation(target, category, iConversationFetcher);

            }

        }
    }

    /**
     * conversationStart, strategy, listExtension and condition are not consulted. Only next is
     * used, as the number of conversations to load.
     */
    @Override
    public void listConversation(FetchStrategy strategy, Conversation conversationStart, int next,
                                 Map<String, Object> listExtension,
                                 Condition condition, final DataCallback<Result<List<Conversation>>> callback) {
        MessageLog.e(TAG, ">>listConversation callback>>");
        if (WuKongAccessor.checkWuKongNotAvailable(callback)) {
            return;
        }
        listConversations(callback, next);
    }

    @Override
    public void listAllConversation(FetchStrategy strategy, Map<String, Object> listExtension,
                                    Condition extension,
                                    DataCallback<Result<List<Conversation>>> callback) {
        MessageLog.e(TAG, ">>listAllConversation callback>>");
        if (WuKongAccessor.checkWuKongNotAvailable(callback)) {
            return;
        }
        // "All" here means at most 1000 conversations, the count passed to the engine.
        listConversations(callback, 1000);
    }

    /**
     * Deletes each identifier's conversation. Every successful removal emits onData with a
     * one-element [true] list, and the final outcome comes from onCompleted once all identifiers
     * have reported.
     */
    @Override
    public void deleteConversation(List<ConversationIdentifier> conversationIdentifiers,
                                   Map<String, Object> extension,
                                   final DataCallback<List<Boolean>> callback) {
        if (WuKongAccessor.checkWuKongNotAvailable(callback)) {
            return;
        }
        // These holders are shared by every per-identifier callback. The last error seen wins, and
        // onCompleted fires when the counter reaches the list size.
        final AtomicInteger delIndex = new AtomicInteger(0);
        final AtomicBoolean delError = new AtomicBoolean(false);
        final AtomicReference<String> delErrorCode = new AtomicReference<String>();
        final AtomicReference<String> delErrorMsg = new AtomicReference<String>();

        long category = -1L;
        if (extension != null) {
            String existedTag = (String) extension.get("tag");
            try {
                category = Long.parseLong(existedTag);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        if (null != conversationIdentifiers && conversationIdentifiers.size() > 0) {
            for (ConversationIdentifier conversationIdentifier : conversationIdentifiers) {

                Target target = conversationIdentifier.getTarget();
                RequestCallback agooRequestCallback = new RequestCallback() {
                    @Override
                    public void onSuccess(Object... objects) {
                        // The first result object is expected to be the engine conversation for
                        // the target.
                        final com.alibaba.wukong.im.Conversation wkConversation =
                            (com.alibaba.wukong.im.Conversation) objects[0];

                        Callback<Void> wkCallback = new Callback<Void>() {
                            @Override
                            public void onSuccess(Void data) {
                                delIndex.incrementAndGet();
                                if (MessageLog.isDebug()) {
                                    MessageLog.d(TAG, "deleteConversation onSuccess");
                                }
                                if (null != callback) {
                                    List<Boolean> dataList = new ArrayList<>();
                                    dataList.add(true);
                                    callback.onData(dataList);
                                }
                                // onData is emitted before the completion check. For the last
                                // identifier, the caller therefore sees its [true] result before
                                // onComplete or onError.
                                onCompleted(delIndex.get(), conversationIdentifiers.size(), delError.get(),
                                    delErrorCode.get(), delErrorMsg.get(), callback);
                                // The deletion event is posted locally as well, so event listeners
                                // learn of the removal directly from this call.
                                WKConversationListener wkConversationListener = new WKConversationListener();
                                wkConversationListener
                                    .onConversationDeleted(Arrays.asList(wkConversation));
                            }

                            @Override
                            public void onProgress(Void data, int progress) {
                            }

                            @Override
                            public void onException(String code, String msg) {
                                delIndex.incrementAndGet();
                                delError.set(true);
                                delErrorCode.set(code);
                                delErrorMsg.set(msg);
                                MessageLog.e(TAG, ">>onException>>" + code + "|" + msg);
                                onCompleted(delIndex.get(), conversationIdentifiers.size(), delError.get(),
                                    delErrorCode.get(), delErrorMsg.get(), callback);
                            }
                        };
                        Object conversationService = IMEngine.getIMService(com.alibaba.wukong.im.ConversationService.class);
                        com.alibaba.wukong.im.ConversationService convService =
                            (com.alibaba.wukong.im.ConversationService) conversationService;
                        convService.removeConversations(wkCallback, new String[] {wkConversation.conversationId()});
                    }

                    @Override
                    public void onProgress(int progress) {
                    }

                    @Override
                    public void onError(int code, String msg) {
                        delIndex.incrementAndGet();
                        delError.set(true);
                        // The integer code is turned into a string so it matches the String error
                        // codes used by the other paths.
                        delErrorCode.set(code + "");
                        delErrorMsg.set(msg);
                        MessageLog.e(TAG, ">>onException>>" + code + "|" + msg);
                        onCompleted(delIndex.get(), conversationIdentifiers.size(), delError.get(), delErrorCode.get(),
                            delErrorMsg.get(), callback);
                    }
                };
                WKConversationConverter.target2Conversation(target, category, agooRequestCallback);
            }
        }
    }

    /**
     * Invoked after each per-item result. It reports to resultCallback only when opIndex reaches
     * total, and then exactly once per crossing. If any item failed, the whole batch ends in
     * onError with the stored code and message. Otherwise it ends in onComplete. With 3 items and
     * indices 1, 2 and 3, only the third call reports. A path that never advances the counter
     * keeps the batch from ever completing.
     */
    void onCompleted(int opIndex, int total, boolean isError, String errorCode, String errorMsg,
                     DataCallback resultCallback) {
        if (opIndex >= total) {
            if (null != resultCallback) {
                if (isError) {
                    resultCallback.onError(errorCode, errorMsg, null);
                } else {
                    resultCallback.onComplete();
                }
            }
        }
    }

    /**
     * Loads up to 1000 conversations, then removes all of them in one engine call. Conversations
     * beyond that count are not removed.
     */
    @Override
    public void deleteAllConversation(final DataCallback<Boolean> callback) {
        if (WuKongAccessor.checkWuKongNotAvailable(callback)) {
            return;
        }
        DataCallback<Result<List<Conversation>>> dataCallback = new DataCallback<Result<List<Conversation>>>() {
            @Override
            public void onData(Result<List<Conversation>> data) {
                if (data != null) {
                    List<Conversation> conversations = data.getData();
                    // An empty list is reported as an error ("conversation is null") rather than
                    // as a successful no-op.
                    if (conversations != null && conversations.size() > 0) {
                        List<String> targetIds = new ArrayList<>();
                        for (Conversation conversation : conversations) {
                            // The conversation code string is used as the id passed to
                            // removeConversations.
                            targetIds.add(conversation.getConvCode().getCode());
                        }
                        Object iconversationService = IMEngine.getIMService(com.alibaba.wukong.im.ConversationService.class);
                        com.alibaba.wukong.im.ConversationService conversationService =
                            (com.alibaba.wukong.im.ConversationService) iconversationService;
                        conversationService.removeConversations(new Callback<Void>() {
                            @Override
                            public void onSuccess(Void data) {
                                if (null != callback) {
                                    callback.onData(true);
                                    callback.onComplete();
                                }

                            }

                            @Override
                            public void onProgress(Void data, int progress) {

                            }

                            @Override
                            public void onException(String code, String msg) {
                                if (null != callback) {
                                    callback.onError(code, msg, null);
                                }
                            }
                        }, (String[]) targetIds.toArray(new String[0]));
                    } else {
                        if (null != callback) {
                            callback.onError("", "conversation is null", null);
                        }

                    }
                } else {
                    if (null != callback) {
                        callback.onError("", "data is empty", null);
                    }

                }

            }

            @Override
            public void onError(String s, String s1, Object o) {
                MessageLog.e(TAG, ">>onException>>" + s + "|" + s1);
                if (null != callback) {
                    callback.onError(s, s1, o);
                }
            }

            // Completion is signalled from onData after the removal finishes, so the listing's own
            // onComplete is ignored.
            @Override
            public void onComplete() {

            }

        };
        listConversations(dataCallback, 1000);
    }

    /**
     * Resolves each identifier, clears its unread count, and emits one [true] onData per success.
     * The batch outcome is decided by onCompleted against the size of the identifier list.
     */
    @Override
    public void markReaded(List<ConversationIdentifier> conversationIdentifiers,
                           Map<String, Object> markReadedExtension,
                           final DataCallback<List<Boolean>> callback) {
        if (WuKongAccessor.checkWuKongNotAvailable(callback)) {
            return;
        }
        final AtomicInteger markReadedIndex = new AtomicInteger(0);
        final AtomicBoolean markReadedError = new AtomicBoolean(false);
        final AtomicReference<String> markReadedErrorCode = new AtomicReference<String>();
        final AtomicReference<String> markReadedErrorMsg = new AtomicReference<String>();

        long category = -1L;
        if (markReadedExtension != null) {
            String existedTag = (String) markReadedExtension.get("tag");
            try {
                category = Long.parseLong(existedTag);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        if (null != conversationIdentifiers && conversationIdentifiers.size() > 0) {
            for (ConversationIdentifier conversationIdentifier : conversationIdentifiers) {

                Target target = conversationIdentifier.getTarget();
                WKConversationConverter.IConversationFetcher iConversationFetcher = new WKConversationConverter.IConversationFetcher() {

                    @Override
                    public void onFetched(String conversationId) {
                        Callback<com.alibaba.wukong.im.Conversation>
                            wkCallback = new Callback<com.alibaba.wukong.im.Conversation>() {
                            @Override
                            public void onSuccess(final com.alibaba.wukong.im.Conversation data) {

                                // The counter is advanced even when the engine returns a null
                                // conversation. Such an item counts as processed and still reports
                                // [true].
                                markReadedIndex.incrementAndGet();
                                if (null != data) {
                                    data.resetUnreadCount();
                                }
                                if (null != callback) {
                                    List<Boolean> dataList = new ArrayList<>();
                                    dataList.add(true);
                                    callback.onData(dataList);
                                }
                                onCompleted(markReadedIndex.get(), conversationIdentifiers.size(),
                                    markReadedError.get(),
                                    markReadedErrorCode.get(), markReadedErrorMsg.get(), callback);
                            }

                            @Override
                            public void onProgress(com.alibaba.wukong.im.Conversation data, int progress) {
                            }

                            @Override
                            public void onException(String code, String msg) {
                                markReadedIndex.incrementAndGet();
                                markReadedError.set(true);
                                markReadedErrorCode.set(code);
                                markReadedErrorMsg.set(msg);
                                MessageLog.e(TAG, ">>onException>>" + code + "|" + msg);
                                onCompleted(markReadedIndex.get(), conversationIdentifiers.size(),
                                    markReadedError.get(),
                                    markReadedErrorCode.get(),
                                    markReadedErrorMsg.get(), callback);
                            }

                        };
                        Object iconversationService = IMEngine.getIMService(com.alibaba.wukong.im.ConversationService.class);
                        com.alibaba.wukong.im.ConversationService conService =
                            (com.alibaba.wukong.im.ConversationService) iconversationService;
                        conService.getConversation(wkCallback, conversationId);

                    }

                    @Override
                    public void onError(String s, String s1, Object o) {
                        markReadedIndex.incrementAndGet();
                        markReadedError.set(true);
                        markReadedErrorCode.set(s);
                        markReadedErrorMsg.set(s1);
                        MessageLog.e(TAG, ">>onException>>" + s + "|" + s1);
                        onCompleted(markReadedIndex.get(), conversationIdentifiers.size(),
                            markReadedError.get(), markReadedErrorCode.get(),
                            markReadedErrorMsg.get(), callback);
                    }
                };
                WKConversationConverter.target2Conversation(target, category, iConversationFetcher);

            }

        }

    }

    /**
     * Resets unread counts for up to 1000 listed conversations in one engine call.
     */
    @Override
    public void markAllConversationReaded(Map<String, Object> markReadedExtension,
                                          final DataCallback<Boolean> callback) {
        if (WuKongAccessor.checkWuKongNotAvailable(callback)) {
            return;
        }
        if (markReadedExtension != null) {
            String existedTag = (String) markReadedExtension.get("tag");
            try {
                Long.parseLong(existedTag);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        DataCallback<Result<List<Conversation>>> dataCallback = new DataCallback<Result<List<Conversation>>>() {
            @Override
            public void onData(Result<List<Conversation>> data) {
                if (data != null) {
                    List<Conversation> conversations = data.getData();
                    if (conversations != null && conversations.size() > 0) {
                        List<String> targetIds = new ArrayList<>();
                        for (Conversation conversation : conversations) {
                            targetIds.add(conversation.getConvCode().getCode());
                        }
                        Object iconversationService = IMEngine.getIMService(com.alibaba.wukong.im.ConversationService.class);
                        com.alibaba.wukong.im.ConversationService conversationService =
                            (com.alibaba.wukong.im.ConversationService) iconversationService;
                        // resetUnreadCount takes no callback, so success is reported right after
                        // the call returns, without a confirmation from the engine.
                        conversationService.resetUnreadCount((String[]) targetIds.toArray(new String[0]));

                        if (null != callback) {
                            callback.onData(true);
                            callback.onComplete();
                        }

                    } else {
                        // An empty listing is reported as an error rather than as success.
                        if (null != callback) {
                            callback.onError("", "conversation is null", null);
                        }

                    }
                } else {
                    if (null != callback) {
                        callback.onError("", "data is empty", null);
                    }

                }

            }

            @Override
            public void onError(String s, String s1, Object o) {
                MessageLog.e(TAG, ">>onException>>" + s + "|" + s1);
                MessageLog.e(TAG, ">>onException>>" + s + "|" + s1);
                if (null != callback) {
                    callback.onError(s, s1, o);
                }
            }

            @Override
            public void onComplete() {

            }

        };
        listConversations(dataCallback, 1000);
    }

    /**
     * Dispatches a single-entry update. An "extInfo" key updates the draft, and a "position" key
     * updates the pinned state.
     */
    @Override
    public void updateConversation(Map<ConversationIdentifier, Map<String, Object>> request,
                                   DataCallback<Map<ConversationIdentifier, Conversation>> callback) {
        /**
         * For the time being, for the DTalk reason, we only update one conversation at a time. That means request map will
         *
         * Contain only one conversation. Although we pass Map as algorithm parameters, we must be compatible in case
         *
         * Later adjustments, such as dragging, arrangement, etc.
         */
        if (WuKongAccessor.checkWuKongNotAvailable(callback)) {
            return;
        }

        // A null map or one with more than one entry is rejected with code "-1". An empty map
        // passes this check but matches nothing below, so no callback is made.
        if (request == null || request.size() > 1) {
            if (callback != null) {
                callback.onError("-1", "DingTalk only support update one conversation!", request);
            }
            return;
        }
        Map.Entry<ConversationIdentifier, Map<String, Object>> entryToUpdate = null;
        // The loop keeps the first entry holding either key. With only one entry allowed, this is
        // simply that entry when it has a recognised key.
        for (Map.Entry<ConversationIdentifier, Map<String, Object>> entry : request.entrySet()) {
            if (entry.getValue().containsKey("position")) {
                entryToUpdate = entry;
                break;
            } else if (entry.getValue().containsKey("extInfo")) {
                entryToUpdate = entry;
                break;
            }
        }
        // When both keys are present, "extInfo" is checked first, so the draft is updated and
        // "position" is ignored.
        if (entryToUpdate != null && entryToUpdate.getValue().containsKey("extInfo")) {
            setConversationDraft(callback, entryToUpdate);
        } else if (entryToUpdate != null && entryToUpdate.getValue().containsKey("position")) {
            setTopConversation(callback, entryToUpdate);
        }

    }

    @Override
    public void refreshConversations(DataCallback<List<Conversation>> callback) {
        MessageLog.e(TAG, "DingSDK should not use this method: refreshConversations");
    }

    @Override
    public void updateInputStatus(ConversationIdentifier conversationIdentifier, int type,
                                  DataCallback<Boolean> callback) {
        MessageLog.e(TAG, "DingSDK should not use this method: updateInputStatus");
    }

    @Override
    public void enterConversation(ConversationIdentifier conversationIdentifier,
                                  Map<String, Object> exts,
                                  DataCallback<Map> callback) {
        MessageLog.e(TAG, "DingSDK should not use this method: enterConversation");

    }

    /**
     * Clears the unread count of the conversation being left. The caller's callback is never
     * invoked, whether the lookup succeeds or fails.
     */
    @Override
    public void leaveConversation(ConversationIdentifier conversationIdentifier,
                                  Map<String, Object> exts,
                                  DataCallback<Map> callback) {
        if (WuKongAccessor.checkWuKongNotAvailable(callback)) {
            return;
        }
        MessageLog.e(TAG, "DingSDK should not use this method: leaveConversation");
        // Entity type "G" maps to conversation type 2, and anything else maps to 1.
        int type = 1;
        if ("G".equals(conversationIdentifier.getEntityType())) {
            type = 2;
        }
        WKConversationConverter.target2Conversation(conversationIdentifier.getTarget(), type, new
            RequestCallback() {
            @Override
            public void onSuccess(Object... objects) {
                com.alibaba.wukong.im.Conversation wkConversation =
                    (com.alibaba.wukong.im.Conversation) objects[0];
                wkConversation.resetUnreadCount();
            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onError(int code, String msg) {

            }
        });
    }

    /**
     * The listener list is a plain ArrayList. Adding or removing listeners from inside onEvent
     * while postEvent is iterating throws ConcurrentModificationException.
     */
    @Override
    public void addEventListener(EventListener listener) {
        eventListeners.add(listener);
    }

    @Override
    public void removeEventListener(EventListener listener) {
        eventListeners.remove(listener);
    }

    /**
     * Listeners are called synchronously, in registration order, on the thread that posts the
     * event.
     */
    @Override
    public void postEvent(Event event) {
        for (EventListener eventListener : eventListeners) {
            eventListener.onEvent(event);
        }

    }

    @Override
    public String getIdentifier() {
        return identifier;
    }

    @Override
    public String getType() {
        return type;
    }

    /**
     * Loads up to next conversations from the engine, converts them using cached users, and passes
     * the list through mergeData. The callback gets onData followed by onComplete on success, or
     * onError.
     */
    private void listConversations(final DataCallback<Result<List<Conversation>>> callBack, int next) {
        /**
         * 获取会话列表回调
         */
        Callback<List<com.alibaba.wukong.im.Conversation>>
            wkCallback = new Callback<List<com.alibaba.wukong.im.Conversation>>() {

            @Override
            public void onSuccess(List<com.alibaba.wukong.im.Conversation> data) {
                final List<Conversation> devKitConversationList = new ArrayList<>();
                if (null != data) {
                    MessageLog.e(TAG, "listConversations size is " + data.size());
                    if (Env.isDebug() && MessageLog.isDebug()) {
                        MessageLog.d(TAG, "listConversations  is " + JSON.toJSONString(data));
                    }
                    DtalkShopGuideBusiness.refreshShopGuideInfoBatch(data);
                    // Peers with no cached user are still converted, with a null user. Their ids
                    // are collected so the user records can be requested afterwards.
                    List<Long> uninitUsers = new ArrayList<>();
                    for (com.alibaba.wukong.im.Conversation conv : data) {
                        User user = WKConversationConverter.syncGetUser(conv.getPeerId());
                        if (null == user) {
                            uninitUsers.add(conv.getPeerId());
                        }
                        Conversation devKitConversation =
                            WKConversationConverter.wkConversation_User2Conversation(user, conv, true);
                        if (null != devKitConversation) {
                            devKitConversationList.add(devKitConversation);
                        }

                    }
                    // The batch user request has no callback. It only fills the user cache, and
                    // the conversations already built above are not rebuilt.
                    if (uninitUsers.size() > 0) {
                        Object imService = IMEngine.getIMService(UserService.class);
                        ((UserService) imService).listUsers(null, uninitUsers);
                    }

                }

                // When the engine returns no conversations, mergeData reports "conversation is
                // null". An empty list therefore reaches the caller as onError, not as an empty
                // result.
                mergeData(devKitConversationList, new IMergeDataCallback() {
                    @Override
                    public void onFetched(List<Conversation> datas) {
                        Result<List<Conversation>> result = Result.obtain(datas);
                        if (callBack != null) {
                            if (null != datas) {
                                MessageLog.e(TAG, ">>mergeData complate >>" + datas.size() + "|");
                            }
                            callBack.onData(result);
                            callBack.onComplete();
                        }
                    }

                    @Override
                    public void onError(String errorCode, String errorMsg, Object data) {
                        MessageLog.e(TAG, ">>onError>>" + errorCode + "|" + errorMsg);
                        if (callBack != null) {
                            callBack.onError(errorCode, errorMsg, null);
                        }
                    }
                });
            }

            @Override
            public void onProgress(List<com.alibaba.wukong.im.Conversation> data, int progress) {

            }

            @Override
            public void onException(String code, String msg) {
                MessageLog.e(TAG, ">>onException>>" + code + "|" + msg);
                if (callBack != null) {
                    callBack.onError(code, msg, null);
                }
            }
        };

        Object conversationService = IMEngine.getIMService(com.alibaba.wukong.im.ConversationService.class);
        com.alibaba.wukong.im.ConversationService convService =
            (com.alibaba.wukong.im.ConversationService) conversationService;
        convService.listConversations(wkCallback, next, 1);
    }

    /**
     * Runs the list through four enrichment stages in a fixed order. The stages are the data
     * cache, then profile, then last message, then unread-number display type. Each stage receives
     * the previous stage's output, and the first error stops the chain and goes to
     * mergeDataCallback. A null or empty list, or a missing cache, fails before any stage runs.
     */
    private void mergeData(List<Conversation> conversationList, IMergeDataCallback mergeDataCallback) {
        if (conversationList != null && conversationList.size() > 0) {
            // The cache is looked up by this service's identifier and type. Without it, no
            // enrichment happens and the caller gets "cache is null".
            ImDTalkConversationViewMapDataCache cache = GlobalContainer.getInstance()
                .get(ImDTalkConversationViewMapDataCache.class,
                    identifier, type);
            if (cache != null) {
                ConversationReportWrapperOpenProvider provider = new ConversationReportWrapperOpenProvider(
                    cache
                );
                provider.handle(conversationList, new DataCallback<List<Conversation>>() {
                    @Override
                    public void onData(List<Conversation> data) {
                        ConversationReportWrapperOpenProvider provider = new ConversationReportWrapperOpenProvider(
                            new DingTalkConversationViewMapProfileImpl(identifier, type)
                        );
                        provider.handle(data, new DataCallback<List<Conversation>>() {
                            @Override
                            public void onData(final List<Conversation> data) {
                                ConversationReportWrapperOpenProvider provider = new ConversationReportWrapperOpenProvider(
                                    new ConversationLastMessageViewMapImpl(identifier, type,
                                        String.valueOf(WuKongAccessor.openID()))
                                );
                                provider.handle(data, new DataCallback<List<Conversation>>() {
                                    @Override
                                    public void onData(final List<Conversation> data) {
                                        ConversationReportWrapperOpenProvider provider = new ConversationReportWrapperOpenProvider(
                                            new ConversationUnreadNumDisplayTypeOpenPointProvider(identifier, type)
                                        );
                                        provider.handle(data, new DataCallback<List<Conversation>>() {
                                            @Override
                                            public void onData(final List<Conversation> data) {
                                                if (mergeDataCallback != null) {
                                                    mergeDataCallback.onFetched(data);
                                                }
                                            }

                                            @Override
                                            public void onError(String errorCode, String errorMsg, Object data) {
                                                if (mergeDataCallback != null) {
                                                    mergeDataCallback.onError(errorCode, errorMsg, data);
                                                }
                                            }

                                            @Override
                                            public void onComplete() {
                                            }
                                        });

                                    }

                                    @Override
                                    public void onError(String errorCode, String errorMsg, Object data) {
                                        if (mergeDataCallback != null) {
                                            mergeDataCallback.onError(errorCode, errorMsg, data);
                                        }
                                    }

                                    @Override
                                    public void onComplete() {
                                    }
                                });

                            }

                            @Override
                            public void onError(String errorCode, String errorMsg, Object data) {
                                if (mergeDataCallback != null) {
                                    mergeDataCallback.onError(errorCode, errorMsg, data);
                                }
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
                    }

                    @Override
                    public void onError(String errorCode, String errorMsg, Object data) {
                        if (mergeDataCallback != null) {
                            mergeDataCallback.onError(errorCode, errorMsg, data);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
            } else {
                if (mergeDataCallback != null) {
                    mergeDataCallback.onError("", "cache is null", null);
                }
            }

        } else {
            if (mergeDataCallback != null) {
                mergeDataCallback.onError("", "conversation is null", null);
            }
        }
    }

    private void setTopConversation(
        final DataCallback<Map<ConversationIdentifier, Conversation>> callback,
        final Map.Entry<ConversationIdentifier, Map<String, Object>> entryToUpdate) {
        MessageLog.e(TAG, "setTopConversation");
        Target target = entryToUpdate.getKey().getTarget();
        // A position of exactly 1 means pin, and any other value means unpin. The value must be an
        // Integer: a null value fails on unboxing and any other type fails on the cast.
        final boolean isTop = 1 == (Integer) entryToUpdate.getValue().get("position");
        final ConversationIdentifier conversationIdentifier = entryToUpdate.getKey();
        // Entity type "G" maps to conversation type 2, and anything else maps to 1, as in
        // leaveConversation.
        int type = 1;
        if ("G".equals(conversationIdentifier.getEntityType())) {
            type = 2;
        }
        WKConversationConverter.target2ConversationAndUser(target, type, new RequestCallback() {
            @Override
            public void onSuccess(Object... objects) {
                // A result holding anything other than exactly two objects (conversation, user) is
                // dropped, and the callback is not invoked.
                if (objects != null && objects.length == 2) {
                    final com.alibaba.wukong.im.Conversation wkConversation =
                        (com.alibaba.wukong.im.Conversation) objects[0];
                    final User user = (User) objects[1];
                    MessageLog.e(TAG, "target2ConversationAndUser onSuccess");
                    wkConversation.stayOnTop(isTop, new
                        Callback<Long>() {
                        @Override
                        public void onSuccess(Long date) {
                            MessageLog.e(TAG, "stayOnTop onSuccess");
                            // The returned value is read as pinned when it is greater than 0. Only
                            // then is position set to 1, and otherwise it is left as converted.
                            boolean isTop = date > 0;
                            Conversation devKitConversation =
                                WKConversationConverter.wkConversation_User2Conversation(user, wkConversation, true);
                            if (isTop) {
                                devKitConversation.setPosition(1);
                            }
                            if (null != callback) {
                                Map<ConversationIdentifier, Conversation> dataMap = new HashMap<>();
                                dataMap.put(conversationIdentifier, devKitConversation);
                                callback.onData(dataMap);
                                callback.onComplete();
                            }
                        }

                        @Override
                        public void onProgress(Long data, int progress) {

                        }

                        @Override
                        public void onException(String code, String msg) {
                            MessageLog.e(TAG, "stayOnTop onException");
                            if (null != callback) {
                                callback.onError(code, msg, "");
                            }
                        }
                    });
                }
            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onError(int code, String msg) {
                MessageLog.e(TAG, "target2ConversationAndUser onError");
                if (null != callback) {
                    callback.onError(code + "", msg, "");
                }
            }
        });
    }

    /**
     * Only a "draft" entry inside extInfo is supported. The extInfo value must be a Map. Other
     * extInfo keys are rejected with code "-1".
     */
    private void setConversationDraft(
        final DataCallback<Map<ConversationIdentifier, Conversation>> callback,
        final Map.Entry<ConversationIdentifier, Map<String, Object>> entryToUpdate) {
        MessageLog.e(TAG, "setConversationDraft");
        Map<String, Object> extInfoMap = (Map<String, Object>) entryToUpdate.getValue().get("extInfo");
        if (extInfoMap.containsKey("draft")) {
            final String draft = ValueUtil.getString(extInfoMap, "draft");
            final ConversationIdentifier conversationIdentifier = entryToUpdate.getKey();
            // The lookup type is fixed at 1 here, whatever the entity type, unlike
            // setTopConversation, which picks 2 for "G".
            WKConversationConverter.target2ConversationAndUser(conversationIdentifier.getTarget(),
                1L, new RequestCallback() {
                    @Override
                    public void onSuccess(Object... objects) {
                        // As in setTopConversation, a result that is not exactly (conversation,
                        // user) is dropped without a callback.
                        if (objects != null && objects.length == 2) {
                            final com.alibaba.wukong.im.Conversation wkConversation =
                                (com.alibaba.wukong.im.Conversation) objects[0];
                            final User user = (User) objects[1];
                            // The draft is set before conversion, so the returned conversation
                            // reflects the new draft.
                            wkConversation.updateDraftMessage(draft);
                            Conversation devKitConversation =
                                WKConversationConverter
                                    .wkConversation_User2Conversation(user, wkConversation, true);
                            if (null != callback) {
                                Map<ConversationIdentifier, Conversation> dataMap = new HashMap<>();
                                dataMap.put(conversationIdentifier, devKitConversation);
                                callback.onData(dataMap);
                                callback.onComplete();
                            }
                        }
                    }

                    @Override
                    public void onProgress(int progress) {

                    }

                    @Override
                    public void onError(int code, String msg) {
                        if (null != callback) {
                            callback.onError(code + "", msg, "");
                        }
                    }
                });

        } else {
            callback.onError("-1", "DingTalk conversation update extInfo only support update draft!", null);
        }
    }

    /**
     * Receives the result of mergeData. Exactly one of the two methods is called, once per
     * mergeData call, provided every stage answers.
     */
    interface IMergeDataCallback {
        void onFetched(List<Conversation> list);

        void onError(String code, String info, Object event);
    }

    /**
     * 会话变更监听
     */
    public class WKConversationListener extends ConversationChangeListener implements ConversationListener {
        /**
         * 会话变更处理
         *
         * @param data
         */
        private void onConversationChange(List<com.alibaba.wukong.im.Conversation> data) {
            if (MessageLog.isDebug()) {
                MessageLog.d(TAG, ">>onConversationChange>>");
            }
            List<Conversation> devKitList = WKConversationConverter.wkConversation2Conversation(
                data, true);
            // Merge failures are swallowed, so a change whose enrichment fails raises no event.
            mergeData(devKitList, new IMergeDataCallback() {
                @Override
                public void onFetched(List<Conversation> data) {
                    Event event = Event.obtain(ConversationConstant.Event.CONVERSATION_UPDATE_EVENT_TYPE, null, data);
                    postEvent(event);
                }

                @Override
                public void onError(String code, String info, Object event) {

                }
            });
        }

        /**
         * 会话删除
         *
         * @param data
         */
        public void onConversationDeleted(List<com.alibaba.wukong.im.Conversation> data) {
            if (MessageLog.isDebug()) {
                MessageLog.d(TAG, ">>onConversationDeleted>>");
            }
            List<Conversation> devKitList = WKConversationConverter.wkConversation2Conversation(
                data, true);
            // Also called directly by deleteConversation after a successful removal, in addition
            // to the engine's onRemoved.
            mergeData(devKitList, new IMergeDataCallback() {
                @Override
                public void onFetched(List<Conversation> data) {
                    Event event = Event.obtain(ConversationConstant.Event.CONVERSATION_DELETE_EVENT_TYPE, null, data);
                    postEvent(event);
                }

                @Override
                public void onError(String code, String info, Object event) {

                }
            });
        }

        /**
         * 会话新增回调
         *
         * @param data
         */
        private void onConversationArrived(List<com.alibaba.wukong.im.Conversation> data) {
            if (MessageLog.isDebug()) {
                MessageLog.d(TAG, ">>onConversationArrived>>");
            }
            List<Conversation> devKitList = WKConversationConverter.wkConversation2Conversation(
                data, true);
            mergeData(devKitList, new IMergeDataCallback() {
                @Override
                public void onFetched(List<Conversation> data) {
                    Event event = Event.obtain(ConversationConstant.Event.CONVERSATION_ARRIVE_EVENT_TYPE, null, data);
                    postEvent(event);
                }

                @Override
                public void onError(String code, String info, Object event) {

                }
            });

        }

        /**
         * 会话新增回调
         *
         * @param data 会话结果集
         */
        @Override
        public void onAdded(List<com.alibaba.wukong.im.Conversation> data) {
            onConversationArrived(data);

        }

        /**
         * 会话删除回调
         *
         * @param data
         */
        @Override
        public void onRemoved(List<com.alibaba.wukong.im.Conversation> data) {
            onConversationDeleted(data);
        }

        /**
         * 会话标题变更回调
         *
         * @param data 会话结果集
         */
        @Override
        public void onTitleChanged(List<com.alibaba.wukong.im.Conversation> data) {
            MessageLog.i(TAG, "---onTitleChanged---");
            onConversationChange(data);

        }

        /**
         * 会话头像变更回调
         *
         * @param data 会话结果集
         */
        @Override
        public void onIconChanged(List<com.alibaba.wukong.im.Conversation> data) {
            MessageLog.i(TAG, "---onIconChanged---");
            onConversationChange(data);
        }

        /**
         * 会话状态变更回调
         *
         * @param data 会话结果集
         */
        @Override
        public void onStatusChanged(List<com.alibaba.wukong.im.Conversation> data) {
            MessageLog.i(TAG, "---onStatusChanged---");
            onConversationChange(data);
        }

        /**
         * 会话最新消息变更回调
         *
         * @param data 会话结果集
         */
        @Override
        public void onLatestMessageChanged(List<com.alibaba.wukong.im.Conversation> data) {
            MessageLog.i(TAG, "---onLatestMessageChanged---");
            onConversationChange(data);
        }

        /**
         * 会话未读数变更回调
         *
         * @param data 会话结果集
         */
        @Override
        public void onUnreadCountChanged(List<com.alibaba.wukong.im.Conversation> data) {
            MessageLog.i(TAG, "---onUnreadCountChanged---");
            onConversationChange(data);

        }

        /**
         * 本地草稿变更回调
         *
         * @param data 会话结果集
         */
        @Override
        public void onDraftChanged(List<com.alibaba.wukong.im.Conversation> data) {
            MessageLog.i(TAG, "---onDraftChanged---");
            onConversationChange(data);
        }

        /**
         * 业务标签变更回调
         *
         * @param data 会话结果集
         */
        @Override
        public void onTagChanged(List<com.alibaba.wukong.im.Conversation> data) {
            MessageLog.i(TAG, "---onTagChanged---");
            onConversationChange(data);
        }

        /**
         * 会话扩展变更回调
         *
         * @param data 会话结果集
         */
        @Override
        public void onExtensionChanged(List<com.alibaba.wukong.im.Conversation> data) {
            MessageLog.i(TAG, "---onExtensionChanged---");
            onConversationChange(data);
        }

        /**
         * 会话本地扩展变更回调
         *
         * @param data 会话结果集
         */
        @Override
        public void onLocalExtrasChanged(List<com.alibaba.wukong.im.Conversation> data) {
            MessageLog.i(TAG, "---onLocalExtrasChanged---");
            onConversationChange(data);
        }

        /**
         * 会话免打扰变更回调
         *
         * @param data 会话结果集
         */
        @Override
        public void onNotificationChanged(List<com.alibaba.wukong.im.Conversation> data) {
            MessageLog.i(TAG, "---onNotificationChanged---");
            onConversationChange(data);
        }

        /**
         * 置顶标识变更回调
         *
         * @param data 会话结果集
         */
        @Override
        public void onTopChanged(List<com.alibaba.wukong.im.Conversation> data) {
            MessageLog.i(TAG, "---onTopChanged---");
            onConversationChange(data);
        }

        /**
         * 群成员驻群数量变更回调
         *
         * @param data 会话结果集
         */
        @Override
        public void onMemberCountChanged(List<com.alibaba.wukong.im.Conversation> data) {
            MessageLog.i(TAG, "---onMemberCountChanged---");
            onConversationChange(data);
        }

        /**
         * 权限变更回调
         *
         * @param data 会话结果集
         */
        @Override
        public void onAuthorityChanged(List<com.alibaba.wukong.im.Conversation> data) {
            MessageLog.i(TAG, "---onAuthorityChanged---");
            onConversationChange(data);
        }

        @Override
        public void onTypingEvent(com.alibaba.wukong.im.Conversation conversation,
                                  com.alibaba.wukong.im.Conversation.TypingCommand typingCommand,
                                  com.alibaba.wukong.im.Conversation.TypingType typingType) {
            MessageLog.i(TAG, "---onTypingEvent---");
        }

        /**
         * 批量会话中的消息被清理回调
         *
         * @param data 会话结果集
         */
        @Override
        public void onClearMessage(List<com.alibaba.wukong.im.Conversation> data) {
            MessageLog.i(TAG, "---onClearMessage---");
            onConversationChange(data);
        }

        /**
         * 会话私有扩展变更回调
         *
         * @param data 会话结果集
         */
        @Override
        public void onPrivateExtensionChanged(List<com.alibaba.wukong.im.Conversation> data) {
            MessageLog.i(TAG, "---onPrivateExtensionChanged---");
            onConversationChange(data);
        }

        @Override
        public void onAtMeStatusChanged(List<com.alibaba.wukong.im.Conversation> data) {
            MessageLog.i(TAG, "---onAtMeStatusChanged---");
            onConversationChange(data);
        }

        /**
         * 会话群属主变更回调
         *
         * @param data 会话结果集
         */
        @Override
        public void onGroupOwnerChanged(List<com.alibaba.wukong.im.Conversation> data) {
            MessageLog.i(TAG, "---onGroupOwnerChanged---");
            onConversationChange(data);
        }

    }

}
