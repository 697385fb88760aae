/*
 * Fetches the recent-contact conversation list from the cloud over MTOP, merges it with locally
 * stored conversations, and fills in each conversation's latest message before delivering it.
 * initConversationList or loadConversationByUI starts loadConversation; onDealSuccess checks the
 * response owner, converts users via convertConversation, compares them with the local copy and
 * passes the changed entries to dealRemoteConversation. That method fetches last messages through
 * syncLastMessage and finishes in onPushReceiveConversation. Results go to the caller's callback
 * or, when there is none, to the registered IConversationReceived. Static flags and a static
 * cached list are shared by all instances, so the full load runs once until clear() resets them.
 */
package com.taobao.message.wangxin.business.conversation;

import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.biz.cloud.adapter.ICloudAdapter;
import com.taobao.message.biz.util.MessageSummaryUtil;
import com.taobao.message.constant.MessageCenterConstant;
import com.taobao.message.datasdk.ripple.adapter.IConversationReceived;
import com.taobao.message.datasdk.ripple.adapter.IMessageReceived;
import com.taobao.message.init.provider.TaoIdentifierProvider;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.apmmonitor.business.base.net.CMRemoteBusiness;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.ThreadPoolManager;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.SharedPreferencesUtil;
import com.taobao.message.model.Result;
import com.taobao.message.service.inter.DataSDKService;
import com.taobao.message.service.inter.FetchStrategy;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.conversation.ConversationService;
import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.message.service.inter.conversation.model.ConversationCode;
import com.taobao.message.service.inter.conversation.model.ConversationContent;
import com.taobao.message.service.inter.conversation.model.ConversationIdentifier;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.message.model.MessageSummary;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.service.inter.tool.callback.RequestCallback;
import com.taobao.message.util.ConfigCenterManager;
import com.taobao.message.wangxin.business.conversation.remote.ContactAmpMessage;
import com.taobao.message.wangxin.business.conversation.remote.ContactAmpUser;
import com.taobao.message.wangxin.business.conversation.remote.RecentContactsListRequest;
import com.taobao.message.wangxin.business.conversation.remote.RecentContactsNewListData;
import com.taobao.message.wangxin.business.conversation.remote.RecentContactsNewListResponse;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class WxConversationRebase {
    private static final String TAG = "WxConversationRebase";
    /**
     * Prefix of the preference key; the current identifier is appended, so each account keeps its
     * own first-sync flag.
     */
    private static final String KEY = "first_rebase";
    /**
     * Counts error retries for this instance only, and onDealSuccess resets it to 0.
     */
    private int retryCount = 0;
    private final int MAX_RETRY_COUNT = 0;
    /**
     * Row limit applied to the request only on the first sync of an account.
     */
    private final int COUNT = 40;
    /**
     * Static and true until a load starts, so only the first initConversationList call after
     * startup or clear() triggers a remote fetch.
     */
    private static volatile boolean isLoadBcConversation = true;
    /**
     * Set once the batch last-message fetch succeeds; while false, a list cached during logout can
     * be redelivered.
     */
    private static volatile boolean isLoadLastMessage = false;
    /**
     * Holds conversations whose last messages could not be fetched because the account was not
     * logged in; it is filled by syncLastMessage and replayed by initConversationList.
     */
    private static List<Conversation> sConversationList = new ArrayList<>();
    private Object mObject = new Object();

    /**
     * Runs on the thread pool. The first call flips isLoadBcConversation and requests the cloud
     * list. Later calls only redeliver a copy of the cached list when last messages are still
     * missing; otherwise the callback is never invoked.
     */
    public void initConversationList(final DataCallback<List<Conversation>> callback) {
        MessageLog.e(TAG, "----initConversationList-----");
        ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
            @Override
            public void execute() {
                MessageLog.e(TAG, "----loadConversation-----" + TaoIdentifierProvider.getIdentifier());
                synchronized (mObject) {
                    if (isLoadBcConversation) {
                        isLoadBcConversation = false;
                        // The flag is cleared before the request, so concurrent callers that
                        // arrive during the network round trip do not start a second fetch.
                        loadConversation(callback, false);
                    } else {
                        if (!isLoadLastMessage && sConversationList != null && sConversationList.size() > 0) {
                            MessageLog.e(TAG, "--------- reload LastMessage ----- ");
                            // A copy is passed so that later clear() or refill of the static list
                            // does not alter the list being processed.
                            List<Conversation> conversationList = new ArrayList<>(sConversationList);
                            dealRemoteConversation(conversationList, callback);
                        }
                    }
                }
            }
        });
    }


    /**
     * Starts a fetch on a fresh instance with no callback, so the results are pushed to the
     * registered IConversationReceived instead of being returned.
     */
    public static void loadConversationByUI() {
        WxConversationRebase wxConversationRebase = new WxConversationRebase();
        wxConversationRebase.loadConversation(null, true);
    }

    /**
     * 请求云端最近联系人会话
     *
     * @param callback 为 null 时结果推送给会话接收方
     */
    private void loadConversation(final DataCallback<List<Conversation>> callback, boolean fromUi) {
        MessageLog.i(TAG, "loadConversation");
        // The account is resolved by the current identifier; its long nick is attached as request
        // context and compared on success.
        IAccount account = AccountContainer.getInstance().getAccount(TaoIdentifierProvider.getIdentifier());
        RemoteBusiness remoteBusiness;
        // Read per identifier; when true the request is capped at COUNT, and onDealSuccess writes
        // false after a successful first response.
        boolean isFirst = SharedPreferencesUtil.getBooleanSharedPreference("WxConversationRebase", KEY + TaoIdentifierProvider.getIdentifier());
        RecentContactsListRequest request = new RecentContactsListRequest();
        //首次同步时限制拉取数量
        if (isFirst) {
            MessageLog.e(TAG, "isFirst " + isFirst);
            request.setCount((long) COUNT);
        }
        MessageLog.e(TAG, "----request conversation---- ");
        remoteBusiness = CMRemoteBusiness.build(Env.getApplication(), request,
                Env.getTTID()).setBizId(MessageCenterConstant.BIZ_ID);
        final boolean finalIsFirst = isFirst;
        // The long nick travels with the request and comes back as the listener's context, which
        // lets onDealSuccess discard responses meant for a different account.
        remoteBusiness.reqContext(account.getLongNick());

        try {
            remoteBusiness.registeListener(new IRemoteBaseListener() {
                @Override
                public void onSuccess(int requestType, final MtopResponse mtopResponse, final BaseOutDo baseOutDo, final Object context) {
                    if (Env.isDebug()) {
                        MessageLog.e(TAG, "Get Contact List Sucess:" + mtopResponse.getRetMsg() + "--" + (Looper.getMainLooper() == Looper.myLooper()) + " " + context);
                    }
                    ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
                        @Override
                        public void execute() {
                            onDealSuccess(mtopResponse, baseOutDo, (String) context, finalIsFirst, callback);
                        }
                    });
                }

                @Override
                public void onError(int errorType, final MtopResponse response, Object context) {
                    // A retry happens only while retryCount is below MAX_RETRY_COUNT and there is
                    // no callback; otherwise a caller's callback receives the error type as its
                    // code.
                    if (retryCount < MAX_RETRY_COUNT && callback == null) {
                        retryCount++;
                        MessageLog.e(TAG, "onError retry" + response.toString());
                        initConversationList(callback);
                    } else {
                        if (callback != null) {
                            callback.onError(errorType + "", "", null);
                        }
                    }

                }

                @Override
                public void onSystemError(int errorType, final MtopResponse response, Object context) {
                    // Same retry rule as onError, but the error message passed to the callback is
                    // the response's string form.
                    if (retryCount < MAX_RETRY_COUNT && callback == null) {
                        retryCount++;
                        MessageLog.e(TAG, "onSystemError retry" + response.toString());
                        initConversationList(callback);
                    } else {
                        if (callback != null) {
                            callback.onError(errorType + "", response.toString(), null);
                        }
                    }
                }
            });
        } catch (Exception e) {
            MessageLog.e(TAG, "---------IRemoteBaseListener error");
            e.printStackTrace();
        }
        remoteBusiness.startRequest(RecentContactsNewListResponse.class);
    }


    /**
     * Drops the response when the current account's long nick differs from the owner carried in
     * the context, for example after an account switch while the request was in flight. Otherwise
     * it converts the users and keeps only conversations that are new or newer than their local
     * copy.
     */
    private void onDealSuccess(MtopResponse mtopResponse, BaseOutDo baseOutDo, String owner, boolean isFirst, final DataCallback<List<Conversation>> callback) {
        retryCount = 0;
        // Setting the flag again keeps later initConversationList calls from fetching the list a
        // second time.
        isLoadBcConversation = false;
        MessageLog.e(TAG, "---- owner-----" + owner);
        IAccount account = AccountContainer.getInstance().getAccount(TaoIdentifierProvider.getIdentifier());
        if (!TextUtils.equals(account.getLongNick(), owner)) {
            MessageLog.e(TAG, "Get Contact List Sucess: return " + account.getLongNick() + " " + owner);
            return;
        }
        if (baseOutDo != null && baseOutDo instanceof RecentContactsNewListResponse) {
            // The first-sync limit is lifted only after a response of the expected type arrives,
            // so a failed first request keeps the 40-row cap for the next attempt.
            if (isFirst) { // 设置 首次完成标识
                SharedPreferencesUtil.addBooleanSharedPreference("WxConversationRebase", KEY + TaoIdentifierProvider.getIdentifier(), false);
            }
            RecentContactsNewListData newListData = ((RecentContactsNewListResponse) baseOutDo).getData();
            // An empty or missing user list hands an empty list to the callback and returns.
            if (newListData == null ||
                    newListData.getUserList() == null ||
                    newListData.getUserList().size() == 0) {
                dealRemoteConversation(new ArrayList<Conversation>(), callback);
                return;
            }

            List<ContactAmpUser> userList = newListData.getUserList();
            final List<Conversation> remoteConversationList = convertConversation(userList);
            // The local lookup uses the converted conversations' identifiers, so only local rows
            // for the same targets are compared.
            getLocalConversation(remoteConversationList, new DataCallback<Result<List<Conversation>>>() {
                @Override
                public void onData(Result<List<Conversation>> result) {
                    List<Conversation> list = new ArrayList<>();
                    if (result != null) {
                        List<Conversation> localConversation = result.getData();
                        if (localConversation != null && localConversation.size() > 0) {
                            // Two maps keyed by target id record each local conversation's last
                            // message time and list position.
                            Map<String, Long> conversationMap = new HashMap<>(localConversation.size());//保存本地会话的最新消息时间 用于对比是否需要更新
                            Map<String, Integer> oldConversationPosition = new HashMap<>(localConversation.size());// 保存本地会话的位置
                            for (Conversation conversation : localConversation) {
                                String targetId = conversation.getConversationIdentifier().getTarget().getTargetId();
                                conversationMap.put(targetId,
                                        conversation.getConvContent().getMsgSummary().getMessageTime());
                                oldConversationPosition.put(targetId, conversation.getPosition());
                            }
                            for (Conversation remoteConversation : remoteConversationList) {
                                String targetId = remoteConversation.getConversationIdentifier().getTarget().getTargetId();
                                // A remote conversation takes over the local position so its place
                                // in the list is kept.
                                if (oldConversationPosition.get(targetId) != null) {
                                    remoteConversation.setPosition(oldConversationPosition.get(targetId));
                                }
                                // With no local entry the local time counts as 0, so any remote
                                // conversation with a positive message time is kept.
                                long cloudTime = 0;
                                if (conversationMap.get(targetId) != null) {
                                    cloudTime = conversationMap.get(targetId);
                                }
                                long nowTime = 0;
                                try {
                                    nowTime = remoteConversation.getConvContent().getMsgSummary().getMessageTime();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Only strictly newer remote conversations are kept. With a local
                                // time of 1000, remote 1500 is kept while 1000 or 800 is dropped;
                                // a summary that throws leaves nowTime at 0, so that conversation
                                // is dropped.
                                if (nowTime > cloudTime) {
                                    list.add(remoteConversation);
                                }

                            }
                        } else {
                            // With no local conversations, every remote conversation is passed on
                            // unchanged.
                            list.addAll(remoteConversationList);
                        }
                    } else {
                        list.addAll(remoteConversationList);
                    }
                    dealRemoteConversation(list, callback);

                }

                @Override
                public void onError(String code, String message, Object info) {
                    MessageLog.e(TAG, "getLocalConversation onError:" + code + " " + message);
                    // When the local lookup reports an error, the remote list is delivered without
                    // any comparison.
                    dealRemoteConversation(remoteConversationList, callback);

                }

                @Override
                public void onComplete() {

                }
            });

        }
    }

    /**
     * 拉取本地数据库会话
     */
    private void getLocalConversation(final DataCallback<Result<List<Conversation>>> callback) {
        DataSDKService service = GlobalContainer.getInstance().get(
                DataSDKService.class, TaoIdentifierProvider.getIdentifier(), "im_bc");
        ConversationService conversationService = service.getConversationService();
        if (conversationService == null) {
            callback.onError("-1", "", null);
            return;
        }
        conversationService.listConversation(FetchStrategy.FORCE_LOCAL, null, 100, null,
                null,
                new DataCallback<Result<List<Conversation>>>() {
                    @Override
                    public void onData(Result<List<Conversation>> result) {
                        callback.onData(result);
                        MessageLog.e(TAG, "getLocalConversation  onData");
                    }

                    @Override
                    public void onError(String code, String message, Object info) {
                        if (MessageLog.isDebug()) {
                            MessageLog.d(TAG, "getLocalConversation  onError ");
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * Looks up local conversations for the given identifiers only, forcing a local fetch. An empty
     * list or a missing conversation service reports "-1" to the callback at once.
     */
    private void getLocalConversation(List<Conversation> list, final DataCallback<Result<List<Conversation>>> callback) {
        if (list == null || list.size() == 0) {
            callback.onError("-1", "", null);
            return;
        }
        List<ConversationIdentifier> conversationIdentifierList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            conversationIdentifierList.add(list.get(i).getConversationIdentifier());
        }
        DataSDKService dataSDKService = GlobalContainer.getInstance().get(
                DataSDKService.class, TaoIdentifierProvider.getIdentifier(), "im_bc");
        ConversationService conversationService = dataSDKService.getConversationService();
        if (conversationService == null) {
            callback.onError("-1", "", null);
            return;
        }
        Map<String, Object> extension = new HashMap<>();
        extension.put("needComposeData", false);
        // The inner onError only logs, so onDealSuccess's merge callback is not called when the
        // service itself reports an error.
        conversationService.listConversationByTargets(
                conversationIdentifierList, FetchStrategy.FORCE_LOCAL, null,
                null,
                new DataCallback<Result<List<Conversation>>>() {
                    @Override
                    public void onData(Result<List<Conversation>> result) {
                        callback.onData(result);
                        MessageLog.e(TAG, "getLocalConversation  onData");
                    }

                    @Override
                    public void onError(String code, String message, Object info) {
                        if (MessageLog.isDebug()) {
                            MessageLog.d(TAG, "getLocalConversation  onError ");
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * 将云端对象转换成本地对象
     */
    private List<Conversation> convertConversation(List<ContactAmpUser> list) {
        List<Conversation> conversationList = new ArrayList<>();
        if (list == null)
            return null;
        for (ContactAmpUser remoteContactAmpUser : list) {
            Conversation conversation = new Conversation();
            String userId = ("cntaobao" + remoteContactAmpUser.getNick());
            conversation.setConvCode(new ConversationCode(userId));
            ConversationIdentifier conversationIdentifier = new ConversationIdentifier();
            conversationIdentifier.setTarget(Target.obtain("3", userId));
            conversationIdentifier.setBizType(Integer.parseInt("11001"));
            conversationIdentifier.setCvsType(0);
            conversationIdentifier.setEntityType("U");
            conversation.setConversationIdentifier(conversationIdentifier);
            ContactAmpMessage remoteMessage = remoteContactAmpUser.getLastMessage();
            MessageSummary messageSummary = new MessageSummary();
            // Without a send time the modify time and summary time are left unset, so
            // onDealSuccess reads the summary's default time for such conversations.
            if (remoteMessage != null && remoteMessage.getSendTime() != null) {
                conversation.setModifyTime(remoteMessage.getSendTime().getTime());
                messageSummary.setMessageTime(remoteMessage.getSendTime().getTime());
            }
            conversation.setIdentifierType("im_bc");
            conversation.setStatus(0);
            ConversationContent conversationContent = new ConversationContent();
            conversationContent.setConvName(remoteContactAmpUser.getDisplayName());
            conversationContent.setMsgSummary(messageSummary);
            conversation.setConvContent(conversationContent);
            // The JSON copy of the content is serialized here, so any later change to the content
            // must be serialized again, as setLatestMessage does.
            conversation.setConversationData(JSON.toJSONString(conversationContent));

            conversationList.add(conversation);
        }
        return conversationList;
    }

    /**
     * 批量拉取会话的最新消息，未登录时缓存会话待登录后重新拉取
     */
    private void syncLastMessage(final List<Conversation> conversationList, Map<String, Long> targetMap, final DataCallback<Result<Map<String, List<Message>>>> callback) {
        IAccount account = AccountContainer.getInstance().getAccount(TaoIdentifierProvider.getIdentifier());
        if (account != null && !account.isLogin(TaoIdentifierProvider.getIdentifier(), "im_bc")) {
            // Once last messages have loaded, the cache is not overwritten.
            if (!isLoadLastMessage) {
                sConversationList.clear();
                sConversationList.addAll(conversationList);
            }
            return;
        }
        GlobalContainer.getInstance().get(ICloudAdapter.class, TaoIdentifierProvider.getIdentifier(), "im_bc")
                .listP2PServerMessageBatch(targetMap, 10, new RequestCallback() {
                    @Override
                    public void onProgress(int progress) {

                    }

                    @Override
                    public void onError(int code, String info) {
                        MessageLog.e(TAG, "syncLastMessage  onError " + info);
                        callback.onError("" + code, info, null);
                    }

                    @Override
                    public void onSuccess(Object... datas) {
                        isLoadLastMessage = true;
                        MessageLog.e(TAG, "syncLastMessage  onSuccess ");
                        // The message map is taken from the second callback argument and is keyed
                        // by target id.
                        Result<Map<String, List<Message>>> result = Result.obtain(((Map<String, List<Message>>) datas[1]));
                        callback.onData(result);
                    }
                });

    }

    /**
     * An empty or null list is passed straight to a callback, or dropped when there is none.
     * Otherwise, unless the demote switch is "1", each conversation's recent messages are fetched
     * and the first one becomes its summary before delivery; a fetch error still delivers the list
     * as converted.
     */
    private void dealRemoteConversation(final List<Conversation> remoteConversationList, final DataCallback<List<Conversation>> callback) {
        if (remoteConversationList == null || remoteConversationList.size() == 0) {
            if (callback != null) {
                callback.onData(remoteConversationList);
                callback.onComplete();
            } else {
                MessageLog.e(TAG, "dealRemoteConversation  not  need syncLastMessage ");
            }
            return;
        }
        /**
         *  降级开关为 1 时不拉取历史消息
         */
        String isWangwangSyncHisMessageDemote = ConfigCenterManager.getConfig("message_box_switch", "isWangwangSyncHisMessageDemote", "0");

        MessageLog.e(TAG, "dealRemoteConversation  isWangwangSyncHisMessageDemote " + isWangwangSyncHisMessageDemote + " ---1是降级");
        if ("1".equals(isWangwangSyncHisMessageDemote)) {
            onPushReceiveConversation(remoteConversationList, callback);
            return;
        }
        List<String> targetIds = new ArrayList<>();
        for (Conversation conversation : remoteConversationList) {
            targetIds.add(conversation.getConversationIdentifier().getTarget().getTargetId());
        }

        Map<String, Long> targetMap = new HashMap<>();
        long nowTime = ConfigManager.getInstance().getTimeProvider().getCurrentTimeStamp();
        for (String targetId : targetIds) {
            if (!TextUtils.isEmpty(targetId)) {
                // 30 天前的时间（秒）
                targetMap.put(targetId, (nowTime / 1000 - 30 * 86400L));
            }
        }
        syncLastMessage(remoteConversationList, targetMap, new DataCallback<Result<Map<String, List<Message>>>>() {
            @Override
            public void onData(Result<Map<String, List<Message>>> result) {
                MessageLog.e(TAG, "syncLastMessage  onData ");
                if (result != null && result.getData() != null) {
                    Map<String, List<Message>> resultData = result.getData();
                    for (Conversation tempConversation : remoteConversationList) {
                        List<Message> tempMessageList = resultData.get(tempConversation.getConversationIdentifier().getTarget().getTargetId());
                        if (tempMessageList != null && tempMessageList.size() > 0) {
                            // Only the first message of each target's list is used for the
                            // summary.
                            Message tempMessage = tempMessageList.get(0);
                            setLatestMessage(tempConversation, tempMessage);
                        }
                    }

                }
                onPushReceiveConversation(remoteConversationList, callback);
            }

            @Override
            public void onError(String code, String message, Object info) {
                MessageLog.e(TAG, "syncLastMessage  onError " + message);
                onPushReceiveConversation(remoteConversationList, callback);
            }

            @Override
            public void onComplete() {

            }
        });
    }


    /**
     * A caller's callback receives the list and completion. Without a callback, the list is pushed
     * to the "im_bc" IConversationReceived, and it is dropped silently if none is registered.
     */
    private void onPushReceiveConversation(List<Conversation> remoteConversationList, DataCallback<List<Conversation>> callback) {
        if (callback != null) {
            callback.onData(remoteConversationList);
            callback.onComplete();
            return;
        }
        IConversationReceived conversationReceived =
                GlobalContainer.getInstance().get(IConversationReceived.class, TaoIdentifierProvider.getIdentifier(), "im_bc");
        if (conversationReceived == null)
            return;
        conversationReceived.onPushReceive(remoteConversationList, null, new DataCallback<Boolean>() {
            @Override
            public void onData(Boolean result) {
                MessageLog.e(TAG, "onPushReceiveConversation  onData ");
            }

            @Override
            public void onError(String code, String message, Object info) {
                MessageLog.e(TAG, "onPushReceiveConversation  onError " + message + info);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Creates a summary when the content has none, copies the message's time, code, text summary,
     * sender, type, read and send status into it, then re-serializes the content into the
     * conversation data.
     */
    private void setLatestMessage(Conversation tempConversation, Message message) {
        MessageSummary messageSummary = tempConversation.getConvContent().getMsgSummary();
        if (messageSummary == null) {
            messageSummary = new MessageSummary();
            tempConversation.getConvContent().setMsgSummary(messageSummary);
        }
        messageSummary.setMessageTime(message.getSendTime());
        messageSummary.setCode(message.getMsgCode());
        String s = MessageSummaryUtil.getMessageSummary(message);
        messageSummary.setContent(s);
        if (Env.isDebug()) {
            MessageLog.e(TAG, "setLatestMessage messageSummary   " + s);
        }
        messageSummary.setSenderTarget(message.getSender());
        messageSummary.setMsgType(message.getMsgType());
        messageSummary.setReadStatus(message.getUnReadInfo().getReadStatus());
        messageSummary.setSendStatus(message.getSendStatus());
        tempConversation.setConversationData(JSON.toJSONString(tempConversation.getConvContent()));
    }

    /**
     * 收到消息
     *
     * @param messageList
     */
    private void onPushReceiveMessage(List<Message> messageList) {
        GlobalContainer.getInstance().get(IMessageReceived.class,
                TaoIdentifierProvider.getIdentifier(), "im_bc")
                .onPushReceive(messageList, null, new DataCallback<Boolean>() {
                    @Override
                    public void onData(Boolean result) {
                        MessageLog.e(TAG, "onPushReceiveMessage  onData ");
                    }

                    @Override
                    public void onError(String code, String message, Object info) {
                        MessageLog.e(TAG, "onPushReceiveMessage  onData ");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Resets the shared static state, so the next initConversationList performs a full remote load
     * and any list cached while logged out is discarded.
     */
    public static void clear() {
        isLoadBcConversation = true;
        isLoadLastMessage = false;
        sConversationList.clear();
    }

}
