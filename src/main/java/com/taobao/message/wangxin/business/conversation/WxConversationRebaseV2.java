/*
 * Fetches the current account's recent-contact list from a remote service, turns each contact into
 * a Conversation, and delivers the new or changed ones either to a caller's callback or to the
 * IConversationReceived registered under "im_bc". loadConversation sends the request off the
 * calling thread, asking for COUNT entries on first use or for changes since a stored btime later.
 * onDealSuccess checks the owner and stores the new btime, then converts the entries.
 * getLocalConversation then reads the same identifiers from local storage, dealRemoteConversation
 * drops entries that are unchanged there, and onPushReceiveConversation sorts newest-first and
 * delivers them. The mRequesting flag is the shared state that allows one request at a time per
 * instance, and the static entry points choose this path or WxConversationRebase from a config
 * switch.
 */
package com.taobao.message.wangxin.business.conversation;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mobileim.message.base.IMsg;
import com.alibaba.mobileim.message.model.MessageItem;
import com.alibaba.mobileim.message.utils.CloudMessageParseUtil;
import com.alibaba.mobileim.wxadpter.util.MessageConverter;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.biz.util.MessageSummaryUtil;
import com.taobao.message.constant.MessageCenterConstant;
import com.taobao.message.datasdk.ripple.adapter.IConversationReceived;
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
import com.taobao.message.wangxin.business.conversation.remote.ContactAmpMessage;
import com.taobao.message.wangxin.business.conversation.remote.ContactAmpUser;
import com.taobao.message.wangxin.business.conversation.remote.RecentContactsListRequestV2;
import com.taobao.message.wangxin.business.conversation.remote.RecentContactsNewListData;
import com.taobao.message.wangxin.business.conversation.remote.RecentContactsNewListResponse;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * Each instance has its own request flag, so the single-request guard only holds across calls on
 * the same object; the static entry points create a new instance per call.
 */
public class WxConversationRebaseV2 {
    private static final String TAG = "WxConversationRebaseV2";
    /**
     * Page size sent only on the first request for an account, when no btime has been saved yet.
     */
    private final int COUNT = 40;
    /**
     * Prefix of the preference key; the account identifier is appended so each account keeps its
     * own btime cursor, stored in the preference file named by TAG.
     */
    private static final String B_TIME_KEY = "bc_btime";
    /**
     * Set while a request and its local merge are in progress; read and set from pool threads,
     * hence atomic.
     */
    private AtomicBoolean mRequesting = new AtomicBoolean(false);

    /**
     * isForce skips the downgrade switch. callback may be null, in which case results go to the
     * registered IConversationReceived instead of a caller.
     */
    public void loadConversation(final DataCallback<List<Conversation>> callback, final boolean isForce) {
        // Only one request runs at a time per instance; a second call while the flag is set
        // returns at once and its callback is never invoked. The flag is cleared on downgrade, on
        // an error, on an empty response, or after the local merge finishes.
        if (mRequesting.getAndSet(true)) {
            MessageLog.e(TAG, "----requesting conversation---- ");
            return;
        }

        ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
            @Override
            public void execute() {
                // the downgrade switch only applies to non-forced loads
                boolean downgrade = !isForce && ConfigManager.getInstance().getConfigurableInfoProvider().getConfig("mpm_data_switch", "bc_list_conversation_when_start_downgrade", false);

                if (downgrade) {
                    // A downgraded load clears the flag and returns without calling the callback.
                    mRequesting.getAndSet(false);
                    MessageLog.e(TAG, "BCRebase is downgrade!!!!!!!!!!!!!");
                    return;
                }
                final IAccount account = AccountContainer.getInstance().getAccount(TaoIdentifierProvider.getIdentifier());
                RecentContactsListRequestV2 listRequest = new RecentContactsListRequestV2();
                // A stored value of 0 or less, including the default when nothing has been saved,
                // is treated as a first load.
                long btime = SharedPreferencesUtil.getLongSharedPreference(TAG, B_TIME_KEY + TaoIdentifierProvider.getIdentifier(), 0L);
                if (btime <= 0) {
                    MessageLog.e(TAG, "isFirst true");
                    // First load sends a count and no btime; later loads send only the btime, so
                    // the server decides how many changed contacts to return.
                    listRequest.setCount(COUNT);
                } else {
                    listRequest.setBtime(btime);
                }
                MessageLog.e(TAG, "----request conversation---- ");
                RemoteBusiness cmRemoteBusiness = CMRemoteBusiness.build(Env.getApplication(), listRequest, Env.getTTID());
                cmRemoteBusiness.setBizId(MessageCenterConstant.BIZ_ID);
                // The long nick travels as request context and comes back in onSuccess as owner,
                // letting onDealSuccess drop a response if the logged-in account has changed
                // meanwhile.
                cmRemoteBusiness.reqContext(account.getLongNick());
                try {
                    cmRemoteBusiness.registeListener(new IRemoteBaseListener() {

                        @Override
                        public void onSuccess(final int requestId, final MtopResponse mtopResponse, final BaseOutDo baseOutDo, final Object reqContext) {
                            final String owner = (String)reqContext;
                            // Conversion, the local lookup and delivery run on a pool thread
                            // rather than inside the network listener.
                            ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
                                @Override
                                public void execute() {
                                    onDealSuccess(baseOutDo, owner, callback);
                                }
                            });
                        }

                        @Override
                        public void onError(int requestId, MtopResponse mtopResponse, Object o) {
                            // The flag is cleared before the callback runs, so the callback may
                            // start a new load right away.
                            mRequesting.set(false);
                            MessageLog.e(TAG, "Get Contact List onError:" + mtopResponse.toString());
                            if (null != callback) {
                                // The request id is passed as the error code, with an empty
                                // message.
                                callback.onError(requestId + "", "", null);
                            }
                        }

                        @Override
                        public void onSystemError(int code, MtopResponse mtopResponse, Object o) {
                            mRequesting.set(false);
                            MessageLog.e(TAG, "Get Contact List onSystemError:" + mtopResponse.toString());
                            if (null != callback) {
                                callback.onError(code + "", mtopResponse.toString(), null);
                            }
                        }
                    });
                } catch (Exception e) {
                    MessageLog.e(TAG, "---------IRemoteBaseListener error");
                    e.printStackTrace();
                }

                // The response class given here is what lets onDealSuccess find a
                // RecentContactsNewListResponse in baseOutDo.
                cmRemoteBusiness.startRequest(RecentContactsNewListResponse.class);
            }
        });

    }

    /**
     * When the old-offline switch is on, runs a forced load with no callback, so results go to
     * IConversationReceived; otherwise hands off to WxConversationRebase.loadConversationByUI.
     */
    public static void loadConversation() {
        boolean isOldOffLine = getOldOffLineFlag();

        if (isOldOffLine) {
            new WxConversationRebaseV2().loadConversation(null, true);
        } else {
            WxConversationRebase.loadConversationByUI();
        }
    }

    /**
     * Defaults to true when the config has no value, which selects this class's remote path.
     */
    public static boolean getOldOffLineFlag() {
        return ConfigManager.getInstance().getConfigurableInfoProvider().getConfig("mpm_data_switch", "bc_list_conversation_old_offline", true);
    }

    /**
     * Unlike the no-argument version, this one only logs when the switch is off and loads nothing.
     */
    public static void loadConversation(boolean isForce) {
        boolean isOldOffLine = getOldOffLineFlag();
        if (isOldOffLine) {
            new WxConversationRebaseV2().loadConversation(null, isForce);
        } else {
            MessageLog.e(TAG, " isOldOffLine " + isOldOffLine);
        }
    }

    /**
     * Runs on a pool thread after a successful response; owner is the long nick the request was
     * sent with.
     */
    private void onDealSuccess(BaseOutDo baseOutDo, String owner, final DataCallback<List<Conversation>> callback) {

        if (Env.isDebug()) {
            MessageLog.e(TAG , "---- owner-----" +owner);
        }
        final IAccount account = AccountContainer.getInstance().getAccount(TaoIdentifierProvider.getIdentifier());
        // A response for a different account than the current one is dropped.
        if(!TextUtils.equals(account.getLongNick(), owner)) {
            MessageLog.e(TAG, "Get Contact List Sucess: return " + account.getLongNick() + " " + owner);
            return;
        }

        if ( null == baseOutDo || !(baseOutDo instanceof RecentContactsNewListResponse)) {
            return;
        }

        RecentContactsNewListData data = ((RecentContactsNewListResponse)baseOutDo).getData();
        // An empty or missing user list ends the load with an empty result; the btime is not
        // updated, so the next request reuses the same cursor.
        if (null == data || null == data.getUserList() || 0 == data.getUserList().size()) {
            mRequesting.set(false);
            if (null != callback) {
                callback.onData(new ArrayList<Conversation>());
                callback.onComplete();
            }
            return;
        }
        // The new btime is saved before conversion, so the next load asks only for changes after
        // this response.
        SharedPreferencesUtil.addLongSharedPreference(TAG, B_TIME_KEY + TaoIdentifierProvider.getIdentifier(), data.getBtime());
        final List<Conversation> remoteConversationList = convertConversation(data.getUserList());

        // The remote list supplies the identifiers to look up locally.
        getLocalConversation(remoteConversationList, new DataCallback<Result<List<Conversation>>>() {
            @Override
            public void onData(Result<List<Conversation>> data) {
                if (data != null) {
                    List<Conversation> localList = data.getData();
                    if (localList != null && localList.size() > 0) {
                        // Only remote entries that are new or changed against the local copies go
                        // on to delivery.
                        List<Conversation> conversationList = dealRemoteConversation(new ArrayList<Conversation>(localList), remoteConversationList);
                        onPushReceiveConversation(conversationList , callback);
                        mRequesting.set(false);
                        return;
                    }
                }

                // With no local copies, every remote entry is delivered.
                onPushReceiveConversation(remoteConversationList , callback);
                mRequesting.set(false);
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object data) {
                MessageLog.e(TAG , "getLocalConversation onError:" + errorCode + " " + errorMsg);

                // A failed or skipped local lookup falls back to delivering the whole remote list.
                onPushReceiveConversation(remoteConversationList , callback);
                mRequesting.set(false);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Matches remote entries to local ones by identifier through a HashMap. Example: a local entry
     * with time 1000 and code A drops a remote entry with time 1000 and code A, but keeps one with
     * time 1200, or one with time 1000 and a different code.
     */
    private List<Conversation> dealRemoteConversation(List<Conversation> localList, List<Conversation> remoteConversationList) {
        List<Conversation> resultConversationList = new ArrayList<>();
        Map<ConversationIdentifier, Conversation> localMap = new HashMap<>(localList.size());
        for (Conversation conversation : localList) {
            localMap.put(conversation.getConversationIdentifier(), conversation);
        }

        for (Conversation conversation : remoteConversationList) {
            // Null remote entries are skipped rather than matched.
            if (conversation == null) continue;
            Conversation localConversation = localMap.get(conversation.getConversationIdentifier());
            if (localConversation == null) {
                resultConversationList.add(conversation);
            } else {
                // The local status replaces the one convertConversation derived from wwStatus,
                // even if the entry is then dropped.
                conversation.setStatus(localConversation.getStatus());
                if (conversation.getConvContent().getMsgSummary().getMessageTime() > localConversation.getConvContent().getMsgSummary().getMessageTime() || conversation.getConvContent().getMsgSummary().getCode() != localConversation.getConvContent().getMsgSummary().getCode()) {
                    resultConversationList.add(conversation);
                }
            }
        }

        return resultConversationList;
    }

    /**
     * Despite its name, localList holds the converted remote conversations; only their identifiers
     * are used. An empty list or a missing service reports error "-1", which onDealSuccess handles
     * by delivering the remote list unfiltered.
     */
    private void getLocalConversation(List<Conversation> localList, final DataCallback<Result<List<Conversation>>> callback) {
        if (localList == null || localList.size() == 0) {
            callback.onError("-1", "", null);
            return;
        }
        List<ConversationIdentifier> identifierList = new ArrayList<>();
        for (int i = 0; i < localList.size(); i++) {
            identifierList.add(localList.get(i).getConversationIdentifier());
        }
        // The service is looked up for the current identifier under the "im_bc" key, the same key
        // used for delivery.
        ConversationService conversationService = GlobalContainer.getInstance().get(DataSDKService.class, TaoIdentifierProvider.getIdentifier(), "im_bc").getConversationService();
        if (conversationService == null) {
            callback.onError("-1", "", null);
            return;
        }
        Map<String, Object> extMap = new HashMap<>();
        // Passed as extras so the service returns stored conversations without composing extra
        // data.
        extMap.put("needComposeData", false);

        // FORCE_LOCAL reads from local storage only. onComplete is not forwarded, because
        // onDealSuccess acts only on onData or onError.
        conversationService.listConversationByTargets(identifierList, FetchStrategy.FORCE_LOCAL, null, extMap, new DataCallback<Result<List<Conversation>>>() {
            @Override
            public void onData(Result<List<Conversation>> data) {
                callback.onData(data);
                MessageLog.e(TAG , "getLocalConversation  onData");
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object data) {
                if (MessageLog.isDebug()) {
                    MessageLog.e(TAG , "getLocalConversation  onError ");
                }
                callback.onError(errorCode, errorMsg, data);
            }

            @Override
            public void onComplete() {

            }
        });
    }


    /**
     * Builds one Conversation per contact in input order; returns null for a null list, though
     * onDealSuccess only calls it with a non-empty one.
     */
    private List<Conversation> convertConversation(List<ContactAmpUser> recentContactsList) {

        List<Conversation> conversationList = new ArrayList<>();

        if (null == recentContactsList) {
            return null;
        }

        IAccount account = AccountContainer.getInstance().getAccount(TaoIdentifierProvider.getIdentifier());

        for (ContactAmpUser contact : recentContactsList) {
            Conversation conversation = new Conversation();
            // The target id is the nick with a fixed prefix, for example nick "abc" gives
            // "cntaobaoabc", and serves as both conversation code and target.
            String targetId = "cntaobao" + contact.getNick();
            conversation.setConvCode(new ConversationCode(targetId));

            ConversationIdentifier cvsIdentifier = new ConversationIdentifier();
            // Every converted conversation gets the same fixed target type, biz type, cvs type and
            // entity type.
            cvsIdentifier.setTarget(Target.obtain("3", targetId));
            cvsIdentifier.setBizType(Integer.parseInt("11001"));
            cvsIdentifier.setCvsType(0);
            cvsIdentifier.setEntityType("U");
            conversation.setConversationIdentifier(cvsIdentifier);

            ContactAmpMessage contactAmpMessage = contact.getLastMessage();
            MessageSummary messageSummary = new MessageSummary();
            // Without a send time, modify time and message time stay at their defaults, which puts
            // such entries last after sorting.
            if (contactAmpMessage != null && contactAmpMessage.getSendTime() != null) {
                conversation.setModifyTime(contactAmpMessage.getSendTime().getTime());
                messageSummary.setMessageTime(contactAmpMessage.getSendTime().getTime());
            }

            ConversationContent content = new ConversationContent();
            content.setConvName(contact.getDisplayName());
            content.setMsgSummary(messageSummary);
            try {
                // A non-numeric count makes parseInt throw; the exception is caught and the unread
                // number stays unset.
                if (!TextUtils.isEmpty(contact.getWwUnreadCount())) {
                    content.setUnReadNumber(Integer.parseInt(contact.getWwUnreadCount()));
                    MessageLog.e(TAG , " getWwUnreadCount() " + contact.getWwUnreadCount());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            conversation.setConvContent(content);
            // The full message JSON is parsed into IM messages. Direction 1 marks the contact as
            // sender, and any other value marks the account.
            if (contactAmpMessage != null && !TextUtils.isEmpty(contactAmpMessage.getWwFullMsg())) {
                try {
                    JSONObject jsonObject = JSON.parseObject(contactAmpMessage.getWwFullMsg());
                    String sender = "";
                    if (contactAmpMessage.getDirection().intValue() == 1) {
                        sender = targetId;
                    } else {
                        sender = account.getLongNick();
                    }
                    List<IMsg> iMsgList = CloudMessageParseUtil.parseOneCloudMsgContent(jsonObject, account.getLongNick(), sender, targetId);
                    if (iMsgList != null && iMsgList.size() > 0) {
                        // Only the first parsed message is used. Its send time replaces the one
                        // taken from the contact's last message.
                        Message message = MessageConverter.convertToRippleMessage(targetId, (MessageItem) iMsgList.get(0));
                        setLatestMessage(conversation, message);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    MessageLog.e(TAG , "convertConversation convert msg error");
                }
            }
            conversation.setIdentifierType("im_bc");
            // wwStatus "2" sets position 1 and leaves status unset; "1" sets status 1, and
            // anything else, including null, sets status 0.
            if (TextUtils.equals(contact.getWwStatus(), "2")) {
                conversation.setPosition(1);
            } else if (TextUtils.equals(contact.getWwStatus(), "1")) {
                conversation.setStatus(1);
            } else {
                conversation.setStatus(0);
            }
            // Serialized after the summary is filled in, so the stored data includes the latest
            // message.
            conversation.setConversationData(JSON.toJSONString(content));
            conversationList.add(conversation);
        }

        return conversationList;
    }

    /**
     * Sorts the given list in place, newest message time first; for times 5, 9 and 7 the order
     * becomes 9, 7, 5.
     */
    private void onPushReceiveConversation(final List<Conversation> conversationList , final DataCallback<List<Conversation>> callback) {

        Collections.sort(conversationList, new Comparator<Conversation>() {
            @Override
            public int compare(Conversation o1, Conversation o2) {
                if (o1.getConvContent().getMsgSummary().getMessageTime() < o2.getConvContent().getMsgSummary().getMessageTime()) {
                    return 1;
                } else if (o1.getConvContent().getMsgSummary().getMessageTime() == o2.getConvContent().getMsgSummary().getMessageTime()) {
                    return 0;
                } else {
                    return -1;
                }
            }
        });

        // A caller's callback receives the list directly; otherwise it goes to the registered
        // receiver, and with none registered it is dropped.
        if (callback != null) {
            callback.onData(conversationList);
            callback.onComplete();
        } else {
            IConversationReceived conversationReceived = GlobalContainer.getInstance().get(IConversationReceived.class, TaoIdentifierProvider.getIdentifier(), "im_bc");
            if (conversationReceived == null) {
                return;
            }

            Map<String, Object> extras = new HashMap<>();
            // Passed with the list to onPullReceive; the receiver's result is only logged.
            extras.put("needMergeTimeLine", Boolean.FALSE);
            MessageLog.i(TAG , "begin onPullReceive");
            conversationReceived.onPullReceive(conversationList, extras, new DataCallback<Boolean>() {
                @Override
                public void onData(Boolean data) {
                    MessageLog.e(TAG , "onPushReceiveConversation  onData ");
                }

                @Override
                public void onError(String errorCode, String errorMsg, Object data) {
                    MessageLog.e(TAG , "onPushReceiveConversation  onError " + errorMsg + data);
                }

                @Override
                public void onComplete() {
                    MessageLog.e(TAG , "onPullReceiveConversation onComplete");
                }
            });
        }
    }

    /**
     * Copies time, code, summary text, sender, type and status of the parsed message into the
     * conversation's summary, creating a summary when none is set.
     */
    private void setLatestMessage(Conversation conversation, Message message) {
        MessageSummary messageSummary = conversation.getConvContent().getMsgSummary();
        if (messageSummary == null) {
            messageSummary = new MessageSummary();
            conversation.getConvContent().setMsgSummary(messageSummary);
        }
        messageSummary.setMessageTime(message.getSendTime());
        messageSummary.setCode(message.getMsgCode());
        String content = MessageSummaryUtil.getMessageSummary(message);
        messageSummary.setContent(content);
        if (Env.isDebug()) {
            MessageLog.e(TAG , "setLatestMessage messageSummary   " + content);
        }
        messageSummary.setSenderTarget(message.getSender());
        messageSummary.setMsgType(message.getMsgType());

        // Called inside the try in convertConversation, so an exception here is caught there and
        // the conversation is kept with a partly filled summary.
        messageSummary.setReadStatus(message.getUnReadInfo().getReadStatus());

        messageSummary.setSendStatus(message.getSendStatus());
    }
}
