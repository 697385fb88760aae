package com.taobao.message.init;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.family.globalbubble.GlobalWindowManager;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.constant.ConversationConstant;
import com.taobao.message.constant.MessageConstant;
import com.taobao.message.datasdk.kit.DataSDKOpenPointConfig;
import com.taobao.message.datasdk.kit.fulllink.FullLinkExtHelper;
import com.taobao.message.datasdk.kit.provider.ripple.MessageSummaryProvider;
import com.taobao.message.init.provider.TaoIdentifierProvider;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.Coordinator;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.login.ILoginListener;
import com.taobao.message.notification.FullLinkPushContext;
import com.taobao.message.notification.inner.MsgInnerNotifyManager;
import com.taobao.message.notification.system.MsgNotifyManager;
import com.taobao.message.service.inter.DataSDKService;
import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.tool.ValueUtil;
import com.taobao.message.service.inter.tool.event.Event;
import com.taobao.message.service.inter.tool.event.EventListener;
import com.taobao.message.util.MsgCenterUtils;
import com.taobao.tao.log.TLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers one message listener on each chat channel's DataSDKService ("im_bc", "im_cc", "imba",
 * "im_dingtalk") and turns arriving messages into system push and in-app notifications. The
 * isXxRegist flags guard each channel, so calling init twice never adds a second listener.
 */
public class GlobalEventListener {
    private static final String TAG = "GlobalEventListener";

    private MsgEventListener mDingTalkMsgListener;
    private MsgEventListener mCCMsgListener;
    private CvsEventListener mCCCvsListener;
    private MsgEventListener mBCMsgListener;
    private MsgEventListener mImbaListener;

    private boolean isDTalkRegist = false;
    private boolean isCCRegist = false;
    private boolean isBCRegist = false;
    private boolean isImbaRegist = false;

    public void onCreate() {
        init();
    }

    public void onDestory() {
        unInit();
    }

    /**
     * 登陆成功后调用
     */
    public void onLogin() {
        init();
    }

    /**
     * 登出后调用
     */
    public void onLoginOut() {
        unInit();
    }

    /**
     * Each channel registers only when its service exists and its identifier is not
     * "default_identity_no_login". A channel skipped here can register on a later init, for
     * example from onLogin.
     */
    private void init() {
        if (Env.isDebug()) {
            TLog.loge("MPMSGS.", "MsgNotification", " init");
        }

        // iAccount is dereferenced below without a null check, so any channel that passes its
        // guard needs an account for this identifier.
        IAccount iAccount = AccountContainer.getInstance().getAccount(TaoIdentifierProvider.getIdentifier());

        DataSDKService dataSDKService = GlobalContainer.getInstance().get(DataSDKService.class,
            TaoIdentifierProvider.getIdentifier(), "im_bc");
        if (!isBCRegist && dataSDKService != null && !"default_identity_no_login"
            .equals(dataSDKService.getIdentifier())) {
            // The BC listener matches self-sent messages against the long nick with account type
            // "3". The cc and imba listeners use the numeric user id and the real account type
            // instead.
            mBCMsgListener = new MsgEventListener(TaoIdentifierProvider.getIdentifier(),
                "im_bc",
                String.valueOf(iAccount.getLongNick()), "3");
            dataSDKService.getMessageService().addEventListener
                (mBCMsgListener);
            isBCRegist = true;
        }

        DataSDKService ccDataSDKService = GlobalContainer.getInstance().get(DataSDKService.class,
            TaoIdentifierProvider.getIdentifier(), "im_cc");
        if (!isCCRegist && ccDataSDKService != null && !"default_identity_no_login"
            .equals(ccDataSDKService.getIdentifier())) {
            mCCMsgListener = new MsgEventListener(TaoIdentifierProvider.getIdentifier(),
                "im_cc",
                String.valueOf(iAccount.getUserId())
                , String.valueOf(iAccount.getAccountType()));
            // Only the cc channel also listens for conversation updates, which feed unread counts
            // to the global bubble window.
            mCCCvsListener = new CvsEventListener();
            ccDataSDKService.getMessageService().addEventListener
                (mCCMsgListener);
            ccDataSDKService.getConversationService().addEventListener(
                mCCCvsListener);
            isCCRegist = true;
        }

        //imba（小宝） init
        DataSDKService imbaDataSDKService = GlobalContainer.getInstance().get(DataSDKService.class,
            TaoIdentifierProvider.getIdentifier(), "imba");
        if (!isImbaRegist && imbaDataSDKService != null && !"default_identity_no_login"
            .equals(imbaDataSDKService.getIdentifier())) {
            mImbaListener = new MsgEventListener(TaoIdentifierProvider.getIdentifier(),
                "imba", String.valueOf(iAccount.getUserId())
                , String.valueOf(iAccount.getAccountType()));
            imbaDataSDKService.getMessageService().addEventListener
                (mImbaListener);
            isImbaRegist = true;
        }

        // DingTalk is handled apart because its login can finish after init. See addDTalkListener.
        addDTalkListener();
    }

    /**
     * Every removal is guarded by the service, the listener and the flag, so unInit is safe to
     * repeat. Each flag is reset only when its listener was actually removed.
     */
    private void unInit() {
        if (Env.isDebug()) {
            TLog.loge("MPMSGS.", "MsgNotification", " unInit");
        }

        DataSDKService bcDataSDKService = GlobalContainer.getInstance().get(DataSDKService.class,
            TaoIdentifierProvider.getIdentifier(), "im_bc");
        if (bcDataSDKService != null && mBCMsgListener != null && isBCRegist) {
            bcDataSDKService.getMessageService().removeEventListener
                (mBCMsgListener);
            mBCMsgListener = null;
            isBCRegist = false;
        }

        DataSDKService ccDataSDKService = GlobalContainer.getInstance().get(DataSDKService.class,
            TaoIdentifierProvider.getIdentifier(), "im_cc");
        if (ccDataSDKService != null && isCCRegist) {
            if (mCCMsgListener != null) {
                ccDataSDKService.getMessageService().removeEventListener
                    (mCCMsgListener);
                mCCMsgListener = null;
            }
            if (mCCCvsListener != null) {
                ccDataSDKService.getConversationService().removeEventListener(
                    mCCCvsListener);
                mCCCvsListener = null;
            }
            isCCRegist = false;
        }

        DataSDKService dataSDKService = GlobalContainer.getInstance().get(DataSDKService.class,
            TaoIdentifierProvider.getIdentifier(), "im_dingtalk");
        // If the DingTalk service is missing here, mDingTalkMsgListener stays set, and a later
        // addDTalkListener returns early without registering again.
        if (dataSDKService != null && mDingTalkMsgListener != null && isDTalkRegist) {
            dataSDKService.getMessageService().removeEventListener
                (mDingTalkMsgListener);
            mDingTalkMsgListener = null;
            isDTalkRegist = false;
        }

        DataSDKService imbaDataSDKService = GlobalContainer.getInstance().get(DataSDKService.class,
            TaoIdentifierProvider.getIdentifier(), "imba");
        if (imbaDataSDKService != null && mImbaListener != null && isImbaRegist) {
            imbaDataSDKService.getMessageService().removeEventListener
                (mImbaListener);
            mImbaListener = null;
            isImbaRegist = false;
        }

    }

    /**
     * Registers right away when the account is already logged in to "im_dingtalk". Otherwise it
     * waits on dTalkListener for the login event and registers then.
     */
    private void addDTalkListener() {
        if (mDingTalkMsgListener != null) {
            return;
        }
        IAccount iAccount = AccountContainer.getInstance().getAccount(TaoIdentifierProvider.getIdentifier());
        if (iAccount != null && iAccount.isLogin(TaoIdentifierProvider.getIdentifier(), "im_dingtalk")) {
            newDTalkListener();
        } else {
            ILoginListener iLoginListener = GlobalContainer.getInstance().get(ILoginListener.class);
            if (iLoginListener != null) {
                iLoginListener.addEventListener(dTalkListener);
            }
        }
    }

    private void newDTalkListener() {
        DataSDKService dataSDKService = GlobalContainer.getInstance().get(DataSDKService.class,
            TaoIdentifierProvider.getIdentifier(), "im_dingtalk");
        if (dataSDKService != null && !isDTalkRegist && !"default_identity_no_login".equals(dataSDKService.getIdentifier())) {
            mDingTalkMsgListener = new MsgEventListener(TaoIdentifierProvider.getIdentifier(),
                "im_dingtalk",
                String.valueOf(WuKongAccessor.openID()), "-2");
            dataSDKService.getMessageService().addEventListener
                (mDingTalkMsgListener);
            isDTalkRegist = true;
        }
        // The one-shot login watcher is detached even when registration was skipped, so a later
        // event of type "00002" no longer retries.
        ILoginListener iLoginListener = GlobalContainer.getInstance().get(ILoginListener.class);
        if (iLoginListener != null) {
            iLoginListener.removeEventListener(dTalkListener);
        }
    }

    private EventListener dTalkListener = new EventListener() {
        @Override
        public void onEvent(Event<?> event) {
            if (event == null) {
                return;
            }
            // Only event type "00002" triggers DingTalk registration. Every other login event is
            // ignored.
            if (TextUtils.equals(event.type, "00002")) {
                //dtalk 注册事件
                newDTalkListener();
            }
        }
    };

    /**
     * For conversations of biz type 10002, passes the unread count to the global bubble keyed by
     * target id. A target id that is not numeric makes Long.valueOf throw, and that conversation
     * is skipped silently.
     */
    private static class CvsEventListener implements EventListener {
        @SuppressWarnings("unchecked")
        @Override
        public void onEvent(Event<?> event) {
            // event is not null-checked here, unlike in dTalkListener.
            if (TextUtils.equals(ConversationConstant.Event.CONVERSATION_UPDATE_EVENT_TYPE, event.type)) {
                List<Conversation> list = (List<Conversation>) event.content;
                if (list != null && list.size() > 0) {
                    for (Conversation conversation : list) {
                        if (10002 == conversation.getConversationIdentifier().getBizType()) {
                            try {
                                GlobalWindowManager.a().a(
                                    Long.valueOf(conversation.getConversationIdentifier().getTarget().getTargetId()),
                                    (conversation.getConvContent().getUnReadNumber()));
                            } catch (Exception e) {
                                //防止Long转型错误
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Sorts by send time ascending, so the newest message ends up last in the list.
     */
    private static Comparator<Message> messageDOComparator = new Comparator<Message>() {

        @Override
        public int compare(Message o1, Message o2) {
            if (o1.getSendTime() > o2.getSendTime()) {
                return 1;
            } else if (o1.getSendTime() < o2.getSendTime()) {
                return -1;
            }
            return 0;
        }
    };

    private static class MsgEventListener implements EventListener {

        private String identifier;
        private String identifierType;
        private String userId;
        private String accountType;

        private MessageSummaryProvider summaryProvider;

        /**
         * The summary provider comes from this channel's open-point config and may be null.
         * getSummary then falls back to the message's own summary.
         */
        public MsgEventListener(String identifier, String identifierType, String userId, String accountType) {
            this.identifier = identifier;
            this.identifierType = identifierType;
            this.userId = userId;
            this.accountType = accountType;

            DataSDKOpenPointConfig dataSDKOpenPointConfig = DataSDKOpenPointConfig.getDataSDKOpenPointConfig(
                TaoIdentifierProvider.getIdentifier(), identifierType);
            summaryProvider = dataSDKOpenPointConfig.getMessageSummaryProvider();
        }

        @Override
        public void onEvent(final Event<?> event) {
            // 使用后台线程执行
            Coordinator.doBackGroundTask(new BaseRunnable() {
                @SuppressWarnings("unchecked")
                @Override
                public void execute() {
                    if (TextUtils.equals(MessageConstant.Event.MESSAGE_ARRIVE_EVENT_TYPE, event.type)) {
                        List<Message> messageDOs = (List<Message>) event.content;
                        if (Env.isDebug()) {
                            TLog.loge("MPMSGS.", "MsgNotification",
                                " onGetMessage:" + (messageDOs == null ? "null" : messageDOs.size())
                            );
                        }
                        Map pageMap = new HashMap<String, Object>();
                        pageMap.put("channel", identifierType);
                        // Only the bc and DingTalk channels start a full-link trace. callContext
                        // is created first so that later trace steps on these channels share one
                        // map.
                        if ("im_bc".equals(identifierType) ||
                            "im_dingtalk".equals(identifierType)) {
                            if(event.callContext == null){
                                event.callContext = new HashMap<String, Object>();
                            }
                            FullLinkExtHelper.messageFullLinkFirstStep(
                                userId, "3", null,
                                "420", "1000",
                                null, -1L, messageDOs, pageMap,
                                null, event.callContext, false);
                        }
                        if (messageDOs != null && messageDOs.size() > 0) {
                            LinkedHashMap<String, List<Message>> messageMap = new LinkedHashMap<String,
                                List<Message>>();
                            // A message is dropped, with its reason traced, when it is self-sent,
                            // deleted, flagged as in the current conversation, or carries
                            // reminder=false. Whatever remains is grouped by conversation code in
                            // arrival order.
                            for (Message messageDO : messageDOs) {
                                if (messageDO.getSender() != null
                                    && TextUtils.equals(messageDO.getSender().getTargetId(), userId)
                                    && TextUtils.equals(messageDO.getSender().getTargetType(), accountType)) {
                                    FullLinkExtHelper
                                        .messageFullLink("500", "2000",
                                            "self_msg", pageMap, Arrays.asList(messageDO), event.callContext);
                                    continue;
                                }

                                if (messageDO.getDeleteStatus() != 0) {
                                    FullLinkExtHelper
                                        .messageFullLink("500", "2000",
                                            "delete_msg", pageMap, Arrays.asList(messageDO), event.callContext);
                                    continue;
                                }

                                if (messageDO.getExtInfo() != null) {
                                    if (ValueUtil.getBoolean(messageDO.getExtInfo(), "messageCurrentConversation")) {
                                        FullLinkExtHelper
                                            .messageFullLink("500", "2000",
                                                "current_msg", pageMap, Arrays.asList(messageDO), event.callContext);
                                        continue;
                                    }

                                    if (messageDO.getExtInfo().containsKey("reminder")) {
                                        // A "reminder" value that is not a JSONObject throws
                                        // ClassCastException. It is swallowed, and the message is
                                        // kept.
                                        try {
                                            JSONObject entry = (JSONObject) messageDO.getExtInfo().get("reminder");
                                            if (entry != null) {
                                                if (!entry.getBooleanValue("reminder")) {
                                                    FullLinkExtHelper
                                                        .messageFullLink("500", "2000",
                                                            "remind_false_msg", pageMap, Arrays.asList(messageDO), event.callContext);
                                                    continue;
                                                }
                                            }
                                        } catch (Exception e) {
                                        }
                                    }
                                }

                                if (messageMap.containsKey(messageDO.getConvCode())) {
                                    messageMap.get(messageDO.getConvCode()).add(messageDO);
                                } else {
                                    List<Message> tempList = new ArrayList<Message>();
                                    tempList.add(messageDO);
                                    messageMap.put(messageDO.getConvCode(), tempList);
                                }
                            }
                            if (Env.isDebug()) {
                                TLog.loge("MPMSGS.", "MsgNotification",
                                    " after filter Message" + (messageMap == null ? "null" : messageMap.size()));
                            }
                            // One notification is sent per conversation, built from its newest
                            // message. The older messages are traced as folded.
                            for (Map.Entry<String, List<Message>> entry : messageMap.entrySet()) {
                                List<Message> messageList = entry.getValue();
                                Collections.sort(messageList, messageDOComparator);
                                FullLinkExtHelper.messageFullLink("500",
                                    "1000", null, pageMap, messageList, event.callContext);

                                Bundle bundle = new Bundle();
                                Message message = messageList.get(messageList.size() - 1);
                                if (messageList.size() > 1) {
                                    FullLinkExtHelper
                                        .messageFullLink("510", "2000",
                                            "flod_msg", pageMap, messageList.subList(1, messageList.size()), event.callContext);
                                }
                                // remindType 1 is set when any message in the group @-mentions the
                                // current user. remindType 3 is written afterwards when the newest
                                // message's sender role is "1", so it overrides 1.
                                for (Message messageDO : messageList) {
                                    List<String> atUserIds = getMessageAtUserIds(messageDO);
                                    if (atUserIds != null && atUserIds.contains(
                                        String.valueOf(AccountContainer.getInstance().getAccount(identifier).getUserId()))) {
                                        bundle.putInt("remindType", 1);
                                    }
                                }
                                bundle.putInt("msg_type", message.getMsgType());
                                if (message.getExtInfo() != null && message.getExtInfo().containsKey("senderRoleType")) {
                                    if ("1".equals(message.getExtInfo().get("senderRoleType"))) {
                                        bundle.putInt("remindType", 3);
                                    }
                                }
                                //增加viewMap
                                bundle.putSerializable("viewMap", (Serializable) message.getViewMap());

                                FullLinkPushContext msgCenterContext = new FullLinkPushContext(event.callContext, pageMap, Arrays.asList(message));
                                // The in-app notifier gets its own clone of the trace context, so
                                // push and in-app notify never share one mutable context.
                                FullLinkPushContext notificationContext = MsgCenterUtils.clone(msgCenterContext);

                                //push
                                MsgNotifyManager.getInstance().sendNotify(message.getConversationIdentifier(),
                                    identifierType, null, getSummary(message, summaryProvider), bundle, msgCenterContext);
                                //inner notify
                                for(int i =0;i<messageList.size()-1;i++){
                                    if(messageList.get(i).getMsgType() == 137){
                                        Bundle innerBundle = new Bundle(bundle);
                                        innerBundle.putSerializable("viewMap", (Serializable) messageList.get(i).getViewMap());
                                        MsgInnerNotifyManager.getInstance().sendInnerNotify(messageList.get(i).getConversationIdentifier(),
                                                identifierType, null, getSummary(message, summaryProvider), messageList.get(i).getMsgCode().getMessageId(),
                                                innerBundle, notificationContext);
                                    }
                                }
                                MsgInnerNotifyManager.getInstance().sendInnerNotify(message.getConversationIdentifier(),
                                        identifierType, null, getSummary(message, summaryProvider), message.getMsgCode().getMessageId(),
                                        bundle, notificationContext);
                            }
                        }
                    }
                }
            });
        }

        /**
         * Looks first for atUserIds cached in the view map, then parses msgData JSON and caches
         * the result. A JSON array is read directly, and any other value is parsed as a JSON array
         * string.
         */
        private List<String> getMessageAtUserIds(Message messageDO) {
            if (messageDO != null && messageDO.getMsgData() != null) {
                if (messageDO.getViewMap() != null) {
                    if (messageDO.getViewMap().containsKey("atUserIds")) {
                        return (List<String>) messageDO.getViewMap().get("atUserIds");
                    }
                }
                try {
                    JSONObject jsonObject = JSON.parseObject(messageDO.getMsgData());
                    if (jsonObject.containsKey("atUserIds")) {
                        try {
                            List<String> atUserIds = Arrays.asList(jsonObject.getJSONArray("atUserIds").toArray(new String[]{}));
                            messageDO.setViewMap("atUserIds", atUserIds);
                            return atUserIds;
                        } catch (Exception e) {
                            if(MessageLog.isDebug()) {
                                MessageLog.d(TAG, e, new Object[0]);
                            }
                            List<String> atUserIds = Arrays.asList(JSON.parseArray(jsonObject.getString("atUserIds")).toArray(new String[]{}));
                            messageDO.setViewMap("atUserIds", atUserIds);
                            return atUserIds;
                        }
                    }
                } catch (Exception e) {
                    //防止JSONObject转换异常
                    if (Env.isDebug()) {
                        throw e;
                    } else {
                        MessageLog.e(TAG, e, new Object[0]);
                        return null;
                    }
                }
            }
            return null;
        }

        private String getSummary(Message messageDO, MessageSummaryProvider messageSummaryProvider) {
            if (messageSummaryProvider == null) {
                return messageDO.getSummary();
            }

            return messageSummaryProvider.getMessageSummary(messageDO);
        }
    }
}
