/*
 * Turns incoming chat messages into system and in-app notifications for the logged-in account.
 * onLogin runs init, which attaches a NewMsgEventListener to each of the im_bc, im_cc and imba
 * data services when that service exists and does not report the no-login identity; im_cc also
 * gets a conversation listener. The im_dingtalk listener is attached at once if that channel is
 * logged in, or later when its login service fires an event. Per-channel boolean flags stop
 * repeated logins from registering twice, and onLoginOut detaches the listeners and clears the
 * flags. Each message listener filters a batch on a background thread, groups it by conversation
 * and notifies once per conversation, based on its newest message.
 */
package com.taobao.message.ui.launcher.notify;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.chat.notification.FullLinkPushContext;
import com.taobao.message.chat.notification.inner.MsgInnerNotifyManager;
import com.taobao.message.chat.notification.system.MsgNotifyManager;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.inter.AbstractConversationEventListener;
import com.taobao.message.datasdk.facade.inter.MessageEventListenerWithDataCompose;
import com.taobao.message.datasdk.facade.message.NewMessageExtUtil;
import com.taobao.message.datasdk.facade.message.newmsgbody.CustomMsgBody;
import com.taobao.message.kit.config.ConfigCenterManager;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.Coordinator;
import com.taobao.message.kit.tools.event.Event;
import com.taobao.message.kit.tools.event.EventListener;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.launcher.TaoIdentifierProvider;
import com.taobao.message.launcher.api.MsgSdkAPI;
import com.taobao.message.launcher.init.dependency.NewMessageSummaryUtil;
import com.taobao.message.launcher.login.ILoginService;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfConversationUpdate;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfDeleteConversationMessage;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfMessageReadState;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfMessageStatusUpdate;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfMessageUpdate;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageProgress;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description 监听汇总
 */
public class NotifyEventListener {
    private static final String TAG = "NotifyEventListener";
    /**
     * One listener per channel. init or newDTalkListener creates it and unInit sets it back to
     * null; im_cc also has the conversation listener below.
     */
    private NewMsgEventListener mBCMsgListener;
    private NewMsgEventListener mCCMsgListener;
    private NewMsgEventListener mDingTalkMsgListener;
    private NewMsgEventListener mImbaListener;
    private NewCvsEventListener mCCCvsListener;
    /**
     * Each flag is set when its listener is attached and cleared when it is detached. init checks
     * the flags, so a second onLogin does not add duplicate listeners.
     */
    private boolean isDTalkRegist = false;
    private boolean isCCRegist = false;
    private boolean isBCRegist = false;
    private boolean isImbaRegist = false;
    /**
     * Config key. When its value is "1", the reminder filter reads the message's reminder object
     * instead of the "reminder" entry in ext.
     */
    private static final String KEY_REMINDTYPE_NEW_LOGIC = "remindtype_new_logic";
    /**
     * 消息时间比较器
     */
    private static Comparator<Message> messageDOComparator = new Comparator<Message>() {
        @Override
        public int compare(Message lshs, Message rhs) {
            if (lshs.getSendTime() > rhs.getSendTime()) {
                return 1;
            } else if (lshs.getSendTime() < rhs.getSendTime()) {
                return -1;
            } else {
                return 0;
            }
        }
    };

    /**
     * Attaches the DingTalk message listener right away if the account is logged in on
     * im_dingtalk; otherwise it registers dTalkListener so that the attach happens on login.
     */
    private void addDTalkListener() {
        // A listener already exists, so nothing more is done.
        if (mDingTalkMsgListener != null) {
            return;
        }
        IAccount account = AccountContainer.getInstance().getAccount(TaoIdentifierProvider.getIdentifier());
        // Only a login on the im_dingtalk channel for the current identifier counts. A null
        // account is treated as not logged in.
        boolean isWuKongLogin = account != null &&
                account.isLogin(TaoIdentifierProvider.getIdentifier(), "im_dingtalk");
        if (isWuKongLogin) {
            MessageLog.e(TAG, "isWuKongLogin true");
            newDTalkListener(account);
        } else {
            // Not logged in yet: dTalkListener will call newDTalkListener when the login event
            // arrives.
            ILoginService dTalkLoginService = MsgSdkAPI.getInstance().getLoginService(TaoIdentifierProvider.getIdentifier(),
                    "im_dingtalk");
            if (dTalkLoginService != null) {
                dTalkLoginService.registerLoginListener(dTalkListener);
            }
        }
    }

    /**
     * Registers a message listener for each channel whose data service is ready, then hands
     * DingTalk to addDTalkListener.
     */
    private void init(String identifier) {
        if (Env.isDebug()) {
            MessageLog.e("MPMSGS.", "MsgNotification", " injectDependencies");
        }
        IAccount account = AccountContainer.getInstance().getAccount(identifier);
        IDataSDKServiceFacade bcDataServiceFacade = MsgSdkAPI.getInstance().getDataService(identifier,
                "im_bc");

        // Skipped when the channel is already registered, when its service is absent, or when the
        // service still reports the no-login identity. account is dereferenced below, so it must
        // be non-null once a service qualifies.
        if (!isBCRegist && bcDataServiceFacade != null && !"default_identity_no_login".equals(bcDataServiceFacade.getIdentifier())) {
            // The account's user id and the account type "3" are what the listener compares each
            // sender against, to drop the user's own messages.
            mBCMsgListener = new NewMsgEventListener(identifier,
                    "im_bc", String.valueOf(account.getUserId()), account.getLongNick(), "3");
            bcDataServiceFacade.getMessageService().addEventListener(mBCMsgListener);
            isBCRegist = true;
        }

        IDataSDKServiceFacade ccDataServiceFacade = MsgSdkAPI.getInstance().getDataService(identifier,
                "im_cc");

        if (!isCCRegist && ccDataServiceFacade != null && !"default_identity_no_login".equals(ccDataServiceFacade.getIdentifier())) {

            // Unlike im_bc, the account type here comes from the account's target type.
            mCCMsgListener = new NewMsgEventListener(identifier,
                    "im_cc", String.valueOf(account.getUserId()), account.getLongNick(),
                    String.valueOf(account.getTargetType()));

            // Only im_cc gets a conversation listener. It shares isCCRegist with the message
            // listener.
            mCCCvsListener = new NewCvsEventListener();

            ccDataServiceFacade.getMessageService().addEventListener(mCCMsgListener);
            ccDataServiceFacade.getConversationService().addEventListener(mCCCvsListener);
            isCCRegist = true;
        }

        IDataSDKServiceFacade imbaDataServiceFacade = MsgSdkAPI.getInstance().getDataService(identifier,
                "imba");

        if (!isImbaRegist && imbaDataServiceFacade != null && !"default_identity_no_login".equals(imbaDataServiceFacade.getIdentifier())) {

            mImbaListener = new NewMsgEventListener(identifier,
                    "imba", String.valueOf(account.getUserId()), account.getLongNick(),
                    String.valueOf(account.getTargetType()));

            imbaDataServiceFacade.getMessageService().addEventListener(mImbaListener);
            isImbaRegist = true;
        }

        // DingTalk is handled last and separately, because its login may happen after this call.
        addDTalkListener();
    }

    /**
     * Attaches the DingTalk message listener once that service is ready and then stops listening
     * for login events.
     */
    private void newDTalkListener(IAccount account) {

        IDataSDKServiceFacade dTalkDataServiceFacade = MsgSdkAPI.getInstance().getDataService(TaoIdentifierProvider.getIdentifier(),
                "im_dingtalk");
        if (dTalkDataServiceFacade != null && !isDTalkRegist && !"default_identity_no_login".equals(dTalkDataServiceFacade.getIdentifier())) {

            // For DingTalk, the own-message check compares senders against the account's openId
            // ext value rather than the numeric user id.
            String openId = (String) account.getExtMap().get("openId");
            mDingTalkMsgListener = new NewMsgEventListener(
                    TaoIdentifierProvider.getIdentifier(),
                    "im_dingtalk", openId, account.getLongNick(),
                    "-2");

            dTalkDataServiceFacade.getMessageService().addEventListener(mDingTalkMsgListener);

            isDTalkRegist = true;
        }

        // The login listener is removed whether or not the message listener was attached, so later
        // login events no longer reach this method.
        ILoginService dTalkLoginService = MsgSdkAPI.getInstance().getLoginService(TaoIdentifierProvider.getIdentifier(),
                "im_dingtalk");
        if (dTalkLoginService != null) {
            dTalkLoginService.unRegisterListener(dTalkListener);
        }
    }

    /**
     * Reacts only to events of type "00002" and reads the account again at that moment. Null
     * events and events of any other type are ignored.
     */
    private EventListener dTalkListener = new EventListener() {
        @Override
        public void onEvent(Event<?> event) {
            if (event == null) {
                return;
            }
            if (TextUtils.equals(event.type, "00002")) {
                IAccount account = AccountContainer.getInstance().getAccount(TaoIdentifierProvider.getIdentifier());
                newDTalkListener(account);
            }
        }
    };

    /**
     * Detaches a listener only if its service still exists and its flag is set. It then nulls the
     * field and clears the flag so the next init can register again. If a channel's service is
     * gone, its flag stays set.
     */
    private void unInit(String identifier) {
        if (Env.isDebug()) {
            MessageLog.e("MsgNotification", " unInit");
        }
        IDataSDKServiceFacade bCDataService = MsgSdkAPI.getInstance().getDataService(identifier, "im_bc");
        if (bCDataService != null && mBCMsgListener != null && isBCRegist) {
            bCDataService.getMessageService().removeEventListener(mBCMsgListener);
            mBCMsgListener = null;
            isBCRegist = false;
        }

        IDataSDKServiceFacade cCDataService = MsgSdkAPI.getInstance().getDataService(identifier, "im_cc");
        // For im_cc, one flag covers both listeners, and each is removed if present.
        if (cCDataService != null && isCCRegist) {
            if (mCCMsgListener != null) {
                cCDataService.getMessageService().removeEventListener(mCCMsgListener);
                mCCMsgListener = null;
            }
            if (mCCCvsListener != null) {
                cCDataService.getConversationService().removeEventListener(mCCCvsListener);
                mCCCvsListener = null;
            }
            isCCRegist = false;
        }

        IDataSDKServiceFacade dTalkDataService = MsgSdkAPI.getInstance().getDataService(identifier,
                "im_dingtalk");
        if (dTalkDataService != null && mDingTalkMsgListener != null && isDTalkRegist) {
            dTalkDataService.getMessageService().removeEventListener(mDingTalkMsgListener);
            mDingTalkMsgListener = null;
            isDTalkRegist = false;
        }

        IDataSDKServiceFacade imbaDataServiceFacade = MsgSdkAPI.getInstance().getDataService(identifier,
                "imba");

        if (imbaDataServiceFacade != null && mImbaListener != null && isImbaRegist) {

            imbaDataServiceFacade.getMessageService().removeEventListener(mImbaListener);
            mImbaListener = null;
            isImbaRegist = false;
        }

    }

    /**
     * Conversation listener attached to im_cc. It returns early on a null or empty batch;
     * otherwise it collects each update's conversation into a local list.
     */
    private static class NewCvsEventListener extends AbstractConversationEventListener {
        @Override
        public void onConversationUpdate(List<NtfConversationUpdate> list) {
            if (CollectionUtil.isEmpty(list)) {
                return;
            }

            List cvsList = new ArrayList<>();
            for (NtfConversationUpdate cvsUpdate : list) {
                cvsList.add(cvsUpdate.getConversation());
            }
        }
    }


    /**
     * 接收msg事件监听
     */
    private static class NewMsgEventListener implements MessageEventListenerWithDataCompose {
        /**
         * identifier selects the account used for @-mention checks. identifierType is the channel
         * name passed to the notify managers and the summary util. userId and accountType identify
         * the user's own messages.
         */
        private String identifier;
        private String identifierType;
        private String userId;
        private String userLongNick;
        private NewMessageSummaryUtil messageSummaryUtil;
        private String accountType;


        /**
         * Each listener builds its own summary util for its identifier and channel.
         */
        public NewMsgEventListener(String identifier, String indentifierType, String userId,
                                   String userLongNick, String accountType) {
            this.identifier = identifier;
            this.identifierType = indentifierType;
            this.userId = userId;
            this.userLongNick = userLongNick;
            this.accountType = accountType;
            messageSummaryUtil = new NewMessageSummaryUtil(identifier, indentifierType);
        }

        /**
         * Drops empty batches on the caller's thread. All filtering and notifying then runs in a
         * background task, which reads the captured list later.
         */
        @Override
        public void onMessageArrive(final List<Message> sourceList) {
            if (CollectionUtil.isEmpty(sourceList)) {
                return;
            }
            Coordinator.doBackGroundTask(new BaseRunnable() {

                @Override
                public void execute() {
                    MessageLog.e("MPMSGS.", "MsgNotification", " onGetMessage:"
                            + (sourceList == null ? "null" : sourceList.size()));
                    // intelligenceParams carries only the channel and businessData stays empty.
                    // Both go into every FullLinkPushContext built for this batch.
                    Map<String, Object> intelligenceParams = new HashMap<>();
                    intelligenceParams.put("channel", identifierType);
                    HashMap<String, Object> businessData = new HashMap<>();
                    if (sourceList.size() > 0) {

                        List<Message> targetList = null;

                        /** 发件人为自己 过滤 <br>
                         *   消息 Status 过滤 <br>
                         *   reminder 过滤 <br>
                         */
                        LinkedHashMap<String, List<Message>> targetMap = new LinkedHashMap<>();
                        // A message is dropped if this user sent it (same sender id and type), if
                        // its status is not 0, if isSpecialFilterMsg matches, or if one of the ext
                        // checks below matches. The messages that remain are grouped by
                        // conversation code.
                        for (Message message : sourceList) {
                            if (message.getSender() != null && TextUtils.equals(message.getSender().getTargetId(), userId) &&
                                    TextUtils.equals(message.getSender().getTargetType(), accountType)) {
                                continue;
                            }
                            if (message.getStatus() != 0) {
                                continue;
                            }
                            if (isSpecialFilterMsg(message)) {
                                continue;
                            }

                            // The ext checks run only when ext exists; a message with no ext
                            // passes them.
                            if (message.getExt() != null) {
                                if (ValueUtil.getBoolean(message.getExt(), "messageCurrentConversation")) {
                                    continue;
                                }
                                // With the default config value "0", the ext "reminder" check is
                                // used. With "1", the message's reminder object is used, and a
                                // remindType of 0 drops the message.
                                if ("1".equals(ConfigCenterManager.getBusinessConfig(KEY_REMINDTYPE_NEW_LOGIC, "0"))) {
                                    if (message.getReminder() != null && message.getReminder().getRemindType() == 0) {
                                        continue;
                                    }
                                } else {
                                    if (message.getExt().containsKey("reminder")) {
                                        // If the reminder entry is not a JSONObject, the cast
                                        // throws and the exception is swallowed, so the message is
                                        // kept.
                                        try {
                                            JSONObject reminderObj = (JSONObject) message.getExt().get("reminder");
                                            if (reminderObj != null && !reminderObj.getBooleanValue("reminder")) {
                                                continue;
                                            }
                                        } catch (Exception e) {
                                        }
                                    }
                                }

                            }

                            // LinkedHashMap keeps conversations in first-seen order; e.g. messages
                            // A(X), B(Y), C(X) give X:[A, C] followed by Y:[B].
                            if (!targetMap.containsKey(message.getConversationCode())) {
                                targetList = new ArrayList<>();
                                targetList.add(message);
                                targetMap.put(message.getConversationCode(), targetList);
                            } else {
                                targetList = targetMap.get(message.getConversationCode());
                                targetList.add(message);
                            }

                        }

                        MessageLog.e("MPMSGS.", "MsgNotification", " after filter Message" + targetMap.size());
                        Iterator<Map.Entry<String, List<Message>>> iterator = targetMap.entrySet().iterator();
                        while (iterator.hasNext()) {
                            List<Message> tmpList = iterator.next().getValue();
                            //排序
                            Collections.sort(tmpList, messageDOComparator);
                            // One Bundle per conversation, shared by the notify calls below. The
                            // older 137 messages' inner notifications each get a copy with their own
                            // viewMap, so the newest message keeps its own.
                            Bundle remindBundleExt = new Bundle();

                            // This is the newest message after the sort. It supplies the summary,
                            // msg_type, viewMap and push decision for the whole conversation.
                            // Lists are only created holding a message, so none is empty.
                            Message lastMsg = tmpList.get(tmpList.size() - 1);

                            // remindType is set to 1 if any message in the conversation lists the
                            // current account's user id among its at-user ids. The account is
                            // looked up again for each message.
                            for (Message message : tmpList) {
                                List<String> atUserIds = getMessageAtUserIds(message);
                                if (atUserIds != null) {
                                    if (atUserIds.contains(String.valueOf(AccountContainer.getInstance().getAccount(identifier).getUserId()))) {
                                        remindBundleExt.putInt("remindType", 1);
                                    }
                                }
                            }
                            remindBundleExt.putInt("msg_type", lastMsg.getMsgType());
                            // If the newest message's ext has senderRoleType "1", remindType is
                            // overwritten with 3, even after an @-mention set it to 1.
                            if (lastMsg.getExt() != null && lastMsg.getExt().containsKey("senderRoleType") && "1".equals((String) lastMsg.getExt().get("senderRoleType"))) {
                                remindBundleExt.putInt("remindType", 3);
                            }
                            remindBundleExt.putSerializable("viewMap", (Serializable) lastMsg.getViewMap());
                            // The push context carries only the newest message.
                            FullLinkPushContext fullLinkPushContext = new FullLinkPushContext(businessData, intelligenceParams, Arrays.asList(lastMsg));
                            // Only the presence of the inAppPush key decides the path. Without it,
                            // the system notification is sent now with the default summary. With
                            // it, the system notification waits for the foreground check below and
                            // uses the parsed title and content.
                            boolean isInAppPush = lastMsg.getExt() != null && lastMsg.getExt().containsKey("inAppPush");
                            boolean isForegroundNotify = false;
                            if (!isInAppPush) {
                                MsgNotifyManager.getInstance().sendNotify(lastMsg.getConversationCode(), identifierType,
                                        null,
                                        getSummary(lastMsg, messageSummaryUtil),
                                        remindBundleExt,
                                        fullLinkPushContext);
                            } else {
                                isForegroundNotify = true;
                            }

                            // Goes through every message except the newest. Each one of type 137
                            // gets its own inner notification with its own viewMap and message id,
                            // but the text is the newest message's summary. The viewMap goes into
                            // a copy of the bundle, so the shared one keeps the newest message's.
                            for (int i = 0; i < tmpList.size() - 1; i++) {
                                if (tmpList.get(i).getMsgType() == 137) {
                                    Bundle innerBundle = new Bundle(remindBundleExt);
                                    innerBundle.putSerializable("viewMap",
                                            (Serializable) tmpList.get(i).getViewMap());
                                    MsgInnerNotifyManager.getInstance()
                                            .sendInnerNotify(
                                                    tmpList.get(i),
                                                    identifierType,
                                                    null,
                                                    getSummary(lastMsg, messageSummaryUtil),
                                                    tmpList.get(i).getCode().getMessageId(),
                                                    innerBundle
                                            );
                                }
                            }

                            // title stays null and content stays the summary unless the inAppPush
                            // JSON supplies non-empty values.
                            String title = null;
                            String content = getSummary(lastMsg, messageSummaryUtil);
                            boolean isShowMe = true;
                            if (isInAppPush) {
                                try {
                                    // Any parse error, including a non-string inAppPush value, is
                                    // logged. The defaults are kept and isShowMe stays true.
                                    JSONObject jsonObject = JSON.parseObject((String) lastMsg.getExt().get("inAppPush"));
                                    if (jsonObject != null) {
                                        String tagTitle = jsonObject.getString("title");
                                        String tagContent = jsonObject.getString("content");
                                        String tagActionUrl = jsonObject.getString("actionUrl");
                                        JSONArray whiteAppKeys = jsonObject.getJSONArray("whiteAppKeys");
                                        // When present, whiteAppKeysV2 replaces whiteAppKeys, even
                                        // if it is null. A missing or empty list lets every app
                                        // show the message; otherwise the im_cc app key must be in
                                        // the list. E.g. keys [a, b] with app key c set isShowMe
                                        // to false, which suppresses both notifications below.
                                        if (jsonObject.containsKey("whiteAppKeysV2")) {
                                            whiteAppKeys = jsonObject.getJSONArray("whiteAppKeysV2");
                                        }

                                        if (!TextUtils.isEmpty(tagTitle)) {
                                            title = tagTitle;
                                        }
                                        if (!TextUtils.isEmpty(tagContent)) {
                                            content = tagContent;
                                        }
                                        if (!TextUtils.isEmpty(tagActionUrl)) {
                                            // The action URL is written into the shared bundle
                                            // after the first system notify and after the 137
                                            // copies were made, so only the notifications below
                                            // carry it.
                                            remindBundleExt.putString("inAppPushActionUrl", tagActionUrl);
                                        }
                                        String launchAppKey = Env.getAppKey("im_cc");
                                        if (whiteAppKeys != null && !whiteAppKeys.isEmpty()) {
                                            isShowMe = whiteAppKeys.contains(launchAppKey);
                                        }
                                    }
                                } catch (Exception e) {
                                    MessageLog.e("BaseRunnable", e.toString());
                                }
                            }
                            // Like the action URL, isPrint is added late. It holds the string form
                            // of the ext value.
                            if (lastMsg.getExt() != null && lastMsg.getExt().containsKey("isPrint")) {
                                remindBundleExt.putString("isPrint", String.valueOf(lastMsg.getExt().get("isPrint")));
                            }

                            // When shown, the newest message always gets an inner notification.
                            // The system notification is sent here only on the in-app path, and
                            // only while smartSystemNotifySwitch is "1", which is its default.
                            if (isShowMe) {
                                MsgInnerNotifyManager.getInstance().sendInnerNotify(
                                        lastMsg,
                                        identifierType,
                                        title,
                                        content,
                                        lastMsg.getCode().getMessageId(),
                                        remindBundleExt
                                );
                                boolean notSmartSystemNotify = "1".equals(ConfigCenterManager
                                        .getBusinessConfig("smartSystemNotifySwitch", "1"));
                                if (isForegroundNotify && notSmartSystemNotify) {
                                    MsgNotifyManager.getInstance().sendNotify(lastMsg.getConversationCode(), identifierType,
                                            title,
                                            content,
                                            remindBundleExt,
                                            fullLinkPushContext);
                                }
                            }
                        }
                    }
                }
            });

        }

        /**
         * Returns true for messages that must raise no notification. On im_bc, these are type 109
         * messages whose custom body header has cstmMsgTrans "1". On any channel, they are
         * messages whose biz ext "silent" is "1" (default "0"). An error in either check is logged
         * and counts as no match.
         */
        private boolean isSpecialFilterMsg(Message message) {
            if("im_bc".equals(identifierType) && (message.getMsgType() == 109) && message.getOriginalData() != null){
                try {
                    if("1".equals(new CustomMsgBody(message.getOriginalData()).getHeader().cstmMsgTrans)){
                        return true;
                    }
                }catch (Throwable e){
                    MessageLog.e("isSpecialFilterMsg",Log.getStackTraceString(e));
                }
            }
            try {
                if("1".equals(NewMessageExtUtil.getMsgBizDataExt(message,"silent","0"))){
                    return true;
                }
            }catch (Throwable e){
                MessageLog.e("isSpecialFilterMsg",Log.getStackTraceString(e));
            }
            return false;
        }

        /**
         * Uses the channel's summary util when there is one, and otherwise the message's own
         * summary.
         */
        private String getSummary(Message message, NewMessageSummaryUtil messageSummaryUtil) {
            if (messageSummaryUtil == null) {
                return message.getSummary();
            }
            return messageSummaryUtil.getMessageSummary(message);
        }

        /**
         * The remaining message events are ignored; only arrivals raise notifications.
         */
        @Override
        public void onMessageSend(List<SendMessageProgress> list) {

        }

        @Override
        public void onMessageUpdate(List<NtfMessageUpdate> list) {

        }

        @Override
        public void onMessageReadStatus(List<NtfMessageReadState> list) {

        }

        @Override
        public void onMessageRevoke(List<NtfMessageStatusUpdate> list) {

        }

        @Override
        public void onMessageDelete(List<NtfMessageStatusUpdate> list) {

        }

        @Override
        public void onMessageDeleteByConversation(List<NtfDeleteConversationMessage> list) {

        }

        @Override
        public void onMessageDeleteByTag(List<String> list) {

        }

        /**
         * Returns the user ids @-mentioned in a message, or null when the message or its original
         * data is null, when there is no atUserIds field, or when parsing fails outside debug.
         */
        private List<String> getMessageAtUserIds(Message message) {
            if (message == null || message.getOriginalData() == null) {
                return null;
            }
            // A list already cached in viewMap is returned first. The parsing below stores its
            // result there, so later calls for the same message read the cache.
            if (message.getViewMap() != null && message.getViewMap().containsKey("atUserIds")) {
                return (List<String>) message.getViewMap().get("atUserIds");
            }
            try {
                // Round-trips the original data through JSON, so any body type can be read as a
                // JSON object.
                JSONObject bodyContent = JSON.parseObject(JSON.toJSONString(message.getOriginalData()));
                if (bodyContent.containsKey("atUserIds")) {
                    try {
                        // First reads atUserIds as a JSON array. If that throws, e.g. because the
                        // field is stored as a string, the fallback parses that string as an
                        // array.
                        List<String> atUserIds = Arrays.asList(bodyContent.getJSONArray("atUserIds").toArray(new String[0]));
                        ((Message) message).setViewMapValue("atUserIds", atUserIds);
                        return atUserIds;
                    } catch (Exception e) {
                        if (MessageLog.isDebug()) {
                            MessageLog.d(TAG, e);
                        }
                        List<String> atUserIds = Arrays.asList(JSON.parseArray(bodyContent.getString("atUserIds")).toArray(new String[0]));
                        ((Message) message).setViewMapValue("atUserIds", atUserIds);
                        return atUserIds;
                    }
                }
                return null;
            } catch (Exception e) {
                // In debug builds, parse errors propagate to the caller. Otherwise they are logged
                // and treated as no mentions.
                if (Env.isDebug()) {
                    throw e;
                }
                MessageLog.e(TAG, e);
                return null;
            }
        }
    }

    /**
     * Entry point after login. Repeated calls only attach channels that are not registered yet.
     */
    public void onLogin(String identifier) {
        init(identifier);
    }

    /**
     * Entry point on logout; unInit detaches the listeners.
     */
    public void onLoginOut(String identifier) {
        unInit(identifier);
    }
}
