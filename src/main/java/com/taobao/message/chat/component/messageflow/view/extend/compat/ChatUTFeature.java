/*
 * Turns chat UI events into tracking records through UTWrapper and ChatTBSUtil. intercept checks
 * each bubbling event by name. Simple actions become a single control click. Message-card exposes
 * and clicks go through showMessageCard or clickMessageCard. Both of those build one shared
 * argument map from the biz type, the layout and template ids, the conversation, the sender and
 * receiver ids and any ext-supplied utArgs, then compose a messageType string and two spm segments
 * (arg3, arg4) from the message type and its template content. The page name is read at mount and
 * filled lazily if missing, and an LRU cache keeps template-url segments across calls.
 */
package com.taobao.message.chat.component.messageflow.view.extend.compat;

import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.LruCache;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.behavix.UserActionTrack;
import com.taobao.message.account.AccountUtils;
import com.taobao.message.chat.component.chat.ChatBizFeature;
import com.taobao.message.chat.component.chatinput.model.ChatInputItemVO;
import com.taobao.message.chat.component.chatinput.view.IChatInputView;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.component.messageflow.view.extend.dynamic.DynamicTemplate;
import com.taobao.message.chat.component.messageflow.view.extend.template.model.FlexTemplate;
import com.taobao.message.chat.track.ChatTBSUtil;
import com.taobao.message.chat.track.TraceUtils;
import com.taobao.message.chat.track.UTWrapper;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.datasdk.facade.message.NewMessageExtUtil;
import com.taobao.message.datasdk.facade.message.newmsgbody.CustomMsgBody;
import com.taobao.message.datasdk.facade.message.newmsgbody.MessageBodyUtil;
import com.taobao.message.datasdk.facade.message.util.CustomMsgBodyExtUtil;
import com.taobao.message.kit.core.DelayInitContainer;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.util.AmpUtil;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.CurrentUserInfoUtil;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.MsgAsyncMonitor;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.launcher.server_time.AmpTimeStampManager;
import com.taobao.message.launcher.utils.WXUtils;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;
import com.taobao.statistic.CT;
import com.taobao.unit.center.templatesync.ITemplateSyncService;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Extension registered under NAME. mBizType, mTarget, mParam, mDataSource, mConversation,
 * mIdentity, mTargetNick and mContext are not declared here, so they come from ChatBizFeature.
 */
@ExportExtension
public class ChatUTFeature extends ChatBizFeature {

    /**
     * Keys of the args map sent with each record. getNextUTParam copies several of them again into
     * the next-page parameter map.
     */
    private static final String KEY_LAYOUT_ID = "layoutId";
    private static final String KEY_TEMPLATE_ID = "templateId";
    private static final String KEY_MESSAGE_TYPE = "messageType";
    public static final String NAME = "extension.message.chat.ut";
    private static final String TAG = "ChatUTFeature";
    private static final String KEY_BIZTYPE = "bizType";
    private static final String KEY_GROUP_ID = "groupId";
    private static final String KEY_USER_ID = "userId";
    private static final String KEY_CCODE = "ccode";
    private static final String KEY_MESSAGE_ID = "messageId";
    private static final String KEY_SPM = "spm";
    private static final String KEY_SENDER_ID = "senderId";
    private static final String KEY_RECEIVER_ID = "receiverId";
    private static final String KEY_SENDTIME = "sendTime";
    private static final String KEY_SHOWTIME = "showTime";
    private static final String KEY_TEMPLATE_INFO = "templateInfo";
    private static final String KEY_HAS_GOODS = "hasGoods";
    private static final String KEY_TARGET_ID = "targetId";
    private static final String KEY_CLICKTIME = "clickTime";
    private static final String KEY_CLICK_POSITION = "clickposition";
    private static final String KEY_CARD_BIZ_ID = "cardBizId";
    /**
     * Used both as a key in the tracking args and as the key read from the message ext or biz data
     * by getBizUtParam.
     */
    public static final String BIZ_UT_PARAM = "bizUtParam";
    private String mSPM;
    /**
     * Ext key consulted only when mDataSource is "imba". It feeds both the templateId arg and the
     * spm-d segment.
     */
    private static final String KEY_ORI_TEMPLATEID = "oriTemplateId";
    /**
     * Maps a full template url to its extracted path segment, capped at 50 entries with
     * least-recently-used eviction. Only successful extractions are stored, so the "0" fallback is
     * recomputed on every call.
     */
    private LruCache<String, String> wxTplUrlCache = new LruCache<>(50);

    /**
     * Set from the mount parameters. When that value is empty, getPageName replaces it with a page
     * name derived from entityType.
     */
    private String mPageName;

    @Override
    @NonNull
    public String getName() {
        return NAME;
    }

    /**
     * super runs first, then the page name and page spm are read from the runtime params. Either
     * value may be absent, and getPageName covers an empty page name.
     */
    @Override
    public void componentWillMount(@NonNull AbsComponentGroup componentGroup) {
        super.componentWillMount(componentGroup);
        mPageName = componentGroup.getRuntimeContext().getParam().getString("mpm_page_name");
        mSPM = componentGroup.getRuntimeContext().getParam().getString("mpm_page_spm");
    }

    /**
     * CurrentUserInfoUtil reports -1 when it has no value, which falls back to mBizType. For
     * example, -1 with mBizType 11001 gives 11001. Any other value is returned from a second call
     * to the util.
     */
    private int getUTBizType() {
        //没获取到值时用mBizType
        return CurrentUserInfoUtil.getUTBizType() == -1 ? mBizType : CurrentUserInfoUtil.getUTBizType();
    }

    /**
     * Every event routed here is logged as a control click before delegating, and the return value
     * is whatever the superclass decides.
     */
    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        ChatTBSUtil.ctrlClick(event);
        return super.handleEvent(event);
    }

    /**
     * Returns false on every path, so it only records and never consumes an event. Events that
     * need only a name are handled first. All checks after the MessageVO test run only when
     * event.object is a MessageVO whose originMessage is a Message; otherwise those names are
     * never recorded.
     */
    @Override
    public boolean intercept(final BubbleEvent<?> event) {
        if (event == null) {
            return false;
        }
        String name = event.name;
        if (TextUtils.isEmpty(name)) {
            return false;
        }

        // The optional "text" field of event.data becomes summaryType in appendTipsParams. It is
        // null when data is missing.
        if (TextUtils.equals(name, "event.message.msgflow.tipsShow")) {
            UTWrapper.recordExpose(getPageName(), "ChatWindow_ReachMessage_Show",
                    String.valueOf(mBizType), appendTipsParams(event.data == null ? null : ValueUtil.getString(event.data, "text")));
            return false;
        }

        // Scrolling to the first unread message and jumping to the bottom record the same click
        // name.
        if (TextUtils.equals(name, "event.message.msgflow.scrollToTopUnreadMsg") ||
                TextUtils.equals(name, "event.message.msgflow.goToBottom")) {
            UTWrapper.recordClick(getPageName(), CT.Button, "ChatWindow_ReachMessage_Click", String.valueOf(mBizType),
                    appendTipsParams(event.data == null ? null : ValueUtil.getString(event.data, "text")));
            return false;
        }

        // There is no return in this branch, so after recording, control continues to the checks
        // below.
        if (TextUtils.equals(name, "event.message.input.btnsShow")) {
            Object object = event.object;
            if (object instanceof ChatInputItemVO) {
                ChatInputItemVO chatInputItemVO = (ChatInputItemVO) object;
                if ("url".equals(chatInputItemVO.actionName) &&
                        chatInputItemVO.position == IChatInputView.ChatInputPosition.EXT_RIGHT) {
                    UTWrapper.recordExpose(getPageName(),
                            "Plugin_GoodsEnter_Show", String.valueOf(mBizType), appendConvParams());
                }
            }

        }
        // Click on an input item whose action is "url". Only items in the EXT_RIGHT position are
        // recorded, but every "url" event stops here.
        if (TextUtils.equals(name, "url")) {
            Object object = event.object;
            if (object instanceof ChatInputItemVO) {
                ChatInputItemVO chatInputItemVO = (ChatInputItemVO) object;
                if (chatInputItemVO.position == IChatInputView.ChatInputPosition.EXT_RIGHT) {
                    UTWrapper.recordClick(getPageName(), CT.Button, "Plugin_GoodsEnter_Click",
                            String.valueOf(mBizType), appendConvParams());
                }
            }
            return false;
        }

        // Each context-menu action maps one-to-one onto a fixed control name.
        if (TextUtils.equals(name, "event.message.chat.menuCopy")) {
            ChatTBSUtil.ctrlClick("Message_Copy");
            return false;
        }

        if (TextUtils.equals(name, "event.message.chat.menuDelete")) {
            ChatTBSUtil.ctrlClick("Message_Delete");
            return false;
        }

        if (TextUtils.equals(name, "event.message.chat.menuForward")) {
            ChatTBSUtil.ctrlClick("Message_Forward");
            return false;
        }

        if (TextUtils.equals(name, "event.message.chat.menuShowTime")) {
            ChatTBSUtil.ctrlClick("Message_ViewTime");
            return false;
        }

        if (TextUtils.equals(name, "event.message.chat.menuRevoke")) {
            ChatTBSUtil.ctrlClick("Message_Recall");
            return false;
        }

        // Card-level events below need both the view object and its underlying Message; without
        // them the method returns without recording.
        Object object = event.object;
        if (!(object instanceof MessageVO)) {
            return false;
        }
        final MessageVO messageVO = (MessageVO) object;
        object = messageVO.originMessage;
        if (!(object instanceof Message)) {
            return false;
        }
        final Message message = (Message) object;

        // The expose record is built on MsgAsyncMonitor's worker rather than on the caller's
        // thread. messageVO, message and event are final so the runnable can capture them.
        if (TextUtils.equals(name, "event.message.msgflow.itemExpose")) {
            MsgAsyncMonitor.doAsync(new BaseRunnable() {
                @Override
                public void execute() {
                    showMessageCard(messageVO, message, "TBMSGMessage_Show",event);
                }
            });
            return false;
        }

        // Card clicks are recorded inline; clickMessageCard is marked MainThread.
        if (TextUtils.equals(name, "event.message.msgflow.cardClick")) {
            clickMessageCard(messageVO, message, "TBMSGMessage_Click",event);
            return false;
        }

        //展开缺省态，展示
        if (TextUtils.equals(name, "event.message.msgflow.moreShow")) {
            // Unlike itemExpose, the fold-area expose is built synchronously on the calling
            // thread.
            showMessageCard(messageVO, message, "CardFoldArea_Expose",event);
            return false;
        }
        //点击更多
        if (TextUtils.equals(name, "event.message.msgflow.moreClick")) {
            clickMessageCard(messageVO, message, "CardFoldArea_Click",event);
            return false;
        }

        // Long press does not return, so the checks below still run for this event.
        if (TextUtils.equals(name, "MPMMIEventBubbleLongPress")) {
            ChatTBSUtil.ctrlClick("Message_LongPress");
        }

        // Always records the like-area expose. When messageVO.ifShowLikeTips is set, it also
        // submits a second, separate task for the tips expose.
        if (TextUtils.equals(name, "EVENT_MESSAGE_STAR_COMM_LIKE_EXPOSE")) {
            MessageLog.d(TAG, ">>>>>>handleEvent EVENT_MESSAGE_STAR_COMM_LIKE_EXPOSE");
            MsgAsyncMonitor.doAsync(new BaseRunnable() {
                @Override
                public void execute() {
                    showMessageCard(messageVO, message, TraceConstant.CHATINTERACT_LIKE_SHOW,event);
                }
            });
            if(messageVO.ifShowLikeTips) {
                MsgAsyncMonitor.doAsync(new BaseRunnable() {
                    @Override
                    public void execute() {
                        MessageLog.d("BaseRunnable", ">>>>>>ifShowLikeTips expose");
                        showMessageCard(messageVO, message, TraceConstant.ChatInteract_IntereactTips_Show,event);
                    }
                });

            }
            return false;
        }
        if (TextUtils.equals(name, "EVENT_MESSAGE_STAR_COMM_STAR_CLICK_TRACE")) {
            MessageLog.d(TAG, ">>>>>>handleEvent EVENT_MESSAGE_STAR_COMM_STAR_CLICK_TRACE");
            clickMessageCard(messageVO, message, TraceConstant.CHATINTERACT_LIKE_CLICK,event);
            return false;
        }

        if (TextUtils.equals(name, "EVENT_MESSAGE_STAR_COMM_COMM_CLICK_TRACE")) {
            MessageLog.d(TAG, ">>>>>>handleEvent EVENT_MESSAGE_STAR_COMM_COMM_CLICK_TRACE");
            clickMessageCard(messageVO, message, TraceConstant.CHATINTERACT_COMMENT_CLICK,event);
            return false;
        }

        if (TextUtils.equals(name, "EVENT_MESSAGE_STAR_COMM_COMM_EXPOSE")) {
            MessageLog.d(TAG, ">>>>>>handleEvent EVENT_MESSAGE_STAR_COMM_COMM_EXPOSE");
            showMessageCard(messageVO, message, TraceConstant.CHATINTERACT_COMMENT_SHOW,event);
            return false;
        }

        // The main account derived from mTargetNick by WXUtils is sent under "nick".
        if (TextUtils.equals(name, "associationInput")) {
            String receiverId = WXUtils.getMainAccount(mTargetNick);
            Map<String, String> args = new HashMap<>(1);
            args.put("nick", receiverId);
            ChatTBSUtil.ctrlClick("Smartinput-Settings", args);
        }


        if (TextUtils.equals(name, "MPMEventQuote")) {
            if (event.object != null && event.object instanceof MessageVO) {
                ChatTBSUtil.ctrlClick("Message_Reply");
            }
        }

        if (TextUtils.equals(name, "event.message.chat.resendMsg")){
            ChatTBSUtil.ctrlClick("Message_Resend");
        }

        if (TextUtils.equals(name, "event.message.chat.newCommentMsg")){
            ChatTBSUtil.ctrlClick("ChatWindow_NewComeMessages");
        }

        if (TextUtils.equals(name, "event.message.chat.newUnreadMsg")){
            ChatTBSUtil.ctrlClick("ChatWindow_UnReadMessages");
        }

        if (TextUtils.equals(name, "event.message.chat.atMsg")){
            ChatTBSUtil.ctrlClick("ChatWindow_AtMessage");
        }

        // Every name not matched above, and every non-returning branch, ends here without
        // consuming the event.
        return false;
    }

    /**
     * super handles the notification first; it is then logged as a control click tagged with
     * mBizType.
     */
    @Override
    public void onReceive(NotifyEvent<?> event) {
        super.onReceive(event);
        ChatTBSUtil.ctrlClick(event, mBizType);
    }

    /**
     * Biz types in the half-open range 0 to 9999 count as group chats. For example, 0 gives true,
     * while 10000 and -1 give false.
     */
    private static boolean isGroup(int bizType) {
        if (bizType >= 0 && bizType < 10000) {
            return true;
        }
        return false;
    }

    /**
     * Builds the expose args and records them under cardBehavior, or under "TBMSGMessage_Show"
     * when cardBehavior is empty. Goods cards and group-broadcast cards get an extra record each
     * with the same args, and recordKickMsgExpose may add up to two more. The event parameter is
     * not read here.
     */
    @SuppressWarnings("unchecked")
    private void showMessageCard(MessageVO content, Message message, String cardBehavior,BubbleEvent<?> event) {

        Map<String, String> args0 = new HashMap<>();
        args0.put(KEY_BIZTYPE, getBizType(message, getUTBizType()));
        // "0" stays as the layout id when there is no synced template or it has no layoutId.
        // KEY_LAYOUT_ID is only put when template data was found, unlike in clickMessageCard.
        String layoutId = "0";
        String templateInfo = "";
        try {
            // The service can be absent from the container; templateInfo then stays empty and JSON
            // parsing is skipped.
            ITemplateSyncService templateSyncService = DelayInitContainer.getInstance().get(ITemplateSyncService.class);
            if (templateSyncService != null && templateSyncService.containTemplate(message.getMsgType())) {
                templateInfo = templateSyncService.getTemplateData(message.getMsgType());
            }

            if (!TextUtils.isEmpty(templateInfo)) {
                JSONObject templateInfoJson = JSON.parseObject(templateInfo);
                if (templateInfoJson.containsKey("layoutId")) {
                    layoutId = templateInfoJson.getString("layoutId");
                }
                args0.put(KEY_LAYOUT_ID, layoutId);
            }
        } catch (JSONException e) {
            MessageLog.e(TAG, e);
        }
        makeUpTemplateId(message, args0);
        // Group chats report the old group ccode converted from the target id; other chats report
        // the raw target id as userId.
        if (isGroup(mBizType)) {
            args0.put(KEY_GROUP_ID, AmpUtil.getOldGroupCcodeFromGroupId(mTarget.getTargetId()));
        } else {
            args0.put(KEY_USER_ID, mTarget.getTargetId());
        }
        if (message.getConversationCode() != null) {
            args0.put(KEY_CCODE, "" + message.getConversationCode());
        }
        MsgCode msgCode = message.getCode();
        if (msgCode != null) {
            args0.put(KEY_MESSAGE_ID, "" + msgCode.getMessageId());
        }

        String pageName = getPageName();
        if (message.getSender() != null) {
            args0.put(KEY_SENDER_ID, "" + message.getSender().getTargetId());
        }
        if (message.getReceiver() != null) {
            args0.put(KEY_RECEIVER_ID, "" + message.getReceiver().getTargetId());
        }

        // hasGoods is only put when true. Any failure in the check is swallowed so the expose is
        // still recorded.
        try {
            if (MessageBodyUtil.hasGoodsInfo(message.getOriginalData())) {
                args0.put(KEY_HAS_GOODS, Boolean.TRUE.toString());
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        args0.put(KEY_SENDTIME, "" + message.getSendTime());
        // Show time comes from AmpTimeStampManager rather than System.currentTimeMillis, while
        // sendTime is the message's own value.
        args0.put(KEY_SHOWTIME, "" + AmpTimeStampManager.instance().getCurrentTimeStamp());
        // Filled by optOtherParams from utArgs.templateInfo. It must be populated before
        // makeupMessageType and the arg3/arg4 builders, which prefer its layoutId and cardBizId.
        HashMap<String, String> templateInfoMap = new HashMap<>(2);
        // utArgs keys are copied straight into args0, so they can overwrite entries put above.
        // messageType and bizUtParam are written afterwards and therefore win over utArgs.
        optOtherParams(message, args0, templateInfoMap);
        String messageType = makeupMessageType(message, content, layoutId, templateInfoMap);
        args0.put(KEY_MESSAGE_TYPE, messageType);

        // arg3 and arg4 are the same spm-c and spm-d pieces that makeupMessageType embeds. They
        // are rebuilt into fresh builders to pass as separate record arguments.
        StringBuilder spmc = new StringBuilder();
        getArg3(content, message, layoutId, templateInfoMap, spmc);
        String arg3 = spmc.toString();

        StringBuilder spmd = new StringBuilder();
        getArg4(content, message, templateInfoMap, spmd);
        String arg4 = spmd.toString();
        // May be null. A HashMap accepts the null value, so the key is always present in args0.
        String bizUtParam = getBizUtParam(message);
        args0.put(BIZ_UT_PARAM, bizUtParam);

        if (isGoodMessage(content, message)) {
            UTWrapper.recordExpose(pageName, "ChatGoodsCard_Show", "" + mBizType, arg3, arg4, args0);
        }

        //群广播露出
        if (isGroupBroadCastMsg(message)) {
            UTWrapper.recordExpose(pageName, "groupBroadcast_Show", "" + mBizType, arg3, arg4, args0);
        }
        if(TextUtils.isEmpty(cardBehavior)){
            UTWrapper.recordExpose(pageName, "TBMSGMessage_Show", "" + mBizType, arg3, arg4, args0);
        }else{
            UTWrapper.recordExpose(pageName,cardBehavior,""+mBizType,arg3,arg4,args0);
        }
        recordKickMsgExpose(content);
    }

    /**
     * Looks in the message ext first, then in the biz-data ext via NewMessageExtUtil. Non-String
     * values in either place are ignored, and null means neither source had a String.
     */
    private String getBizUtParam(Message message) {
        if (message.getExt() != null && message.getExt().containsKey(BIZ_UT_PARAM)) {
            Object object = message.getExt().get(BIZ_UT_PARAM);
            if (object instanceof String) {
                return String.valueOf(object);
            }
        }
        Object object = NewMessageExtUtil.getMsgBizDataExt(message, BIZ_UT_PARAM, null);
        if (object instanceof String) {
            return String.valueOf(object);
        }
        return null;
    }

    /**
     * Two independent checks, each on the fixed page "Page_Chat" rather than getPageName. The ext
     * value msg_kick_type is read as a Long, and only its int value 2 records the downvote-button
     * expose. Any localExt entry kick_send_system_msg_type records the system-message variant with
     * that value as "type". shopId is read from the profileExt map in the conversation's view map.
     */
    private void recordKickMsgExpose(MessageVO content) {
        //评价消息曝光
        Message message = (Message) content.originMessage;
        if (message.getExt().containsKey("msg_kick_type") && 2 == ((Long) message.getExt().get("msg_kick_type")).intValue()) {
            Map<String, String> kickMsgTrackArg = new HashMap<>();
            kickMsgTrackArg.put(KEY_MESSAGE_ID, message.getCode().getMessageId());
            kickMsgTrackArg.put("conversationId", mConversation.getConversationCode());
            kickMsgTrackArg.put("sendTime", String.valueOf(message.getSendTime()));
            kickMsgTrackArg.put("shopId", String.valueOf(((Map)mConversation.getViewMap().get("profileExt")).get("shopId")));
            kickMsgTrackArg.put("buyerId", AccountUtils.getUserId(mIdentity));
            UTWrapper.recordExpose("Page_Chat",
                    "Button-Downvote-Show",
                    String.valueOf(mBizType),
                    kickMsgTrackArg);
        }
        if (message.getLocalExt().containsKey("kick_send_system_msg_type")) {
            Map<String, String> kickMsgTrackArg = new HashMap<>();
            kickMsgTrackArg.put("conversationId", mConversation.getConversationCode());
            kickMsgTrackArg.put("sendTime", String.valueOf(message.getSendTime()));
            kickMsgTrackArg.put("shopId", String.valueOf(((Map)mConversation.getViewMap().get("profileExt")).get("shopId")));
            kickMsgTrackArg.put("buyerId", AccountUtils.getUserId(mIdentity));
            kickMsgTrackArg.put("type", String.valueOf(message.getLocalExt().get("kick_send_system_msg_type")));
            UTWrapper.recordExpose("Page_Chat",
                    "Button-DownvoteSystemMsg-Show",
                    String.valueOf(mBizType),
                    kickMsgTrackArg);
        }
    }

    /**
     * Matches when ext.vipMsgType, turned into a string, equals "1" ignoring case. Both the String
     * "1" and the number 1 match, while "01" does not. Null or empty ext, and any exception, give
     * false.
     */
    private boolean isGroupBroadCastMsg(Message originMessage) {
        if (originMessage == null)
            return false;
        Map<String, Object> ext = originMessage.getExt();
        if (ext == null || ext.isEmpty()) {
            return false;
        }
        try {
            if (ext.get("vipMsgType") != null
                    && "1".equalsIgnoreCase(
                    String.valueOf(ext.get("vipMsgType")))) {
                return true;
            }
        } catch (Exception e) {
            MessageLog.e(">>Exception", MessageLog.getStackTrace(e));
        }
        return false;
    }
    /**
     * Mirrors showMessageCard with click-specific steps: clickTime instead of showTime, hasGoods
     * put after messageType, optional next-page spm override, an spm arg, next-page params, an
     * extra tap for message type 118, and a timing log. An empty cardBehavior falls back to
     * "TBMSGMessage_Click".
     */
    @SuppressWarnings("unchecked")
    @MainThread
    private void clickMessageCard(MessageVO content, Message message, String cardBehavior,BubbleEvent<?> event) {
        long start = System.currentTimeMillis();
        Map<String, String> args0 = new HashMap<>();
        args0.put(KEY_BIZTYPE, getBizType(message, getUTBizType()));
        String layoutId = "0";
        try {
            ITemplateSyncService templateSyncService = DelayInitContainer.getInstance().get(ITemplateSyncService.class);
            // The layout id comes directly from getLayoutId, with no JSON parsing. A null keeps
            // "0", and unlike the expose path KEY_LAYOUT_ID is put whenever no JSON error is
            // thrown.
            String templateInfo = templateSyncService == null ? null : templateSyncService.getLayoutId(message.getMsgType());
            if(templateInfo != null){
                layoutId = templateInfo;
            }
            args0.put(KEY_LAYOUT_ID, layoutId);
        } catch (JSONException e) {
            MessageLog.e(TAG, e);
        }
        makeUpTemplateId(message, args0);
        if (isGroup(mBizType)) {
            args0.put(KEY_GROUP_ID, AmpUtil.getOldGroupCcodeFromGroupId(mTarget.getTargetId()));
        } else {
            args0.put(KEY_USER_ID, mTarget.getTargetId());
        }

        if (message.getConversationCode() != null) {
            args0.put(KEY_CCODE, "" + message.getConversationCode());
        }

        MsgCode msgCode = message.getCode();
        if (msgCode != null) {
            args0.put(KEY_MESSAGE_ID, "" + msgCode.getMessageId());
        }

        String pageName = getPageName();
        if (message.getSender() != null) {
            args0.put(KEY_SENDER_ID, "" + message.getSender().getTargetId());
        }
        if (message.getReceiver() != null) {
            args0.put(KEY_RECEIVER_ID, "" + message.getReceiver().getTargetId());
        }
        args0.put(KEY_SENDTIME, "" + message.getSendTime());
        args0.put(KEY_CLICKTIME, "" + AmpTimeStampManager.instance().getCurrentTimeStamp());
        HashMap<String, String> templateInfoMap = new HashMap<>(2);
        optOtherParams(message, args0, templateInfoMap);
        String messageType = makeupMessageType(message, content, layoutId, templateInfoMap);
        args0.put(KEY_MESSAGE_TYPE, messageType);
        try {
            if (MessageBodyUtil.hasGoodsInfo(message.getOriginalData())) {
                args0.put(KEY_HAS_GOODS, Boolean.TRUE.toString());
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        StringBuilder spmc = new StringBuilder();
        getArg3(content, message, layoutId, templateInfoMap, spmc);
        String arg3 = spmc.toString();
        StringBuilder spmd = new StringBuilder();
        getArg4(content, message, templateInfoMap, spmd);
        String arg4 = spmd.toString();
        // Ext values nextPageSpmC and nextPageSpmD replace the computed segments independently.
        // For example, only nextPageSpmC = "x" gives arg3 "x" while arg4 stays computed.
        // record4NextPage runs only when at least one of them is present.
        if(message.getExt() != null && (message.getExt().containsKey("nextPageSpmC")||message.getExt().containsKey("nextPageSpmD"))) {
            if (message.getExt().containsKey("nextPageSpmC")) {
                arg3 = String.valueOf(message.getExt().get("nextPageSpmC"));
            }
            if (message.getExt().containsKey("nextPageSpmD")) {
                arg4 = String.valueOf(message.getExt().get("nextPageSpmD"));
            }
            UTWrapper.record4NextPage(mContext, mBizType+"", arg3, arg4);
        }

        // The spm is composed after any override, so it reflects the final arg3 and arg4.
        args0.put(KEY_SPM, UTWrapper.getSpm(String.valueOf(mBizType), arg3, arg4));

        String bizUtParam = getBizUtParam(message);
        args0.put(BIZ_UT_PARAM, bizUtParam);
        // Must follow the messageType put, because getNextUTParam copies KEY_MESSAGE_TYPE out of
        // args0.
        UTWrapper.recordUTParam4NextPage(getNextUTParam(message, args0, (BubbleEvent)event, bizUtParam));
        if(message!=null && message.getMsgType() == 118) {
            try {
                // The "internal" body is stringified by concatenation, so a missing value becomes
                // "null". parseItemId then fails and returns "". An empty item id is only logged,
                // and the tap is still committed.
                String cotm = message.getOriginalData().get("internal") + "";
                String pdid = parseItemId(cotm);
                if (TextUtils.isEmpty(pdid)) {
                    MessageLog.e(TAG, "itemid is empty");
                }
                // This spm is built with null c and d segments, not the card's arg3 and arg4.
                UserActionTrack.commitTap("Page_Chat", "Page_Chat_Button-kefulive_senditem_wangwang_click_tokefu", null,
                        pdid, TraceUtils.toArgs(TraceUtils.putSpmCnt2Map(UTWrapper.getSpm(mBizType + "", null, null),args0)));
            }catch (Throwable e){
                MessageLog.e(TAG,e.getMessage());
            }
        }

        if (isGoodMessage(content, message)) {
            UTWrapper.recordClick(pageName, CT.Button, "ChatGoodsCard_Click", "" + mBizType, arg3, arg4, args0);
        }
        if(isGroupBroadCastMsg(message)) {
            UTWrapper.recordClick(pageName, CT.Button, "groupBroadcast_Click", "" + mBizType, arg3, arg4, args0);
        }
        if(TextUtils.isEmpty(cardBehavior)){
            UTWrapper.recordClick(pageName, CT.Button, "TBMSGMessage_Click", "" + mBizType, arg3, arg4, args0);
        }else{
            UTWrapper.recordClick(pageName,CT.Button,cardBehavior,"" + mBizType,arg3,arg4,args0);
        }
        // Elapsed wall-clock time for building and sending the click records, logged at debug
        // level.
        long end = System.currentTimeMillis();
        MessageLog.d(TAG, "clickMessageCard cost: " + (end - start));
    }

    /**
     * Takes a fixed subset of args0, plus the chat target id, the click position from
     * event.strArg0 when non-empty, and bizUtParam when non-null. Keys missing from args0 are
     * copied as null; for example, groupId is null in a one-on-one chat.
     */
    private HashMap<String, String> getNextUTParam(Message message, Map<String, String> args0, BubbleEvent<?> event, String bizUtParam) {
        HashMap<String, String> ret = new HashMap<>();
        ret.put(KEY_BIZTYPE, args0.get(KEY_BIZTYPE));
        ret.put(KEY_LAYOUT_ID, args0.get(KEY_LAYOUT_ID));
        ret.put(KEY_TEMPLATE_ID, args0.get(KEY_TEMPLATE_ID));
        ret.put(KEY_GROUP_ID, args0.get(KEY_GROUP_ID));
        ret.put(KEY_CCODE, args0.get(KEY_CCODE));
        ret.put(KEY_MESSAGE_ID, args0.get(KEY_MESSAGE_ID));
        ret.put(KEY_MESSAGE_TYPE, args0.get(KEY_MESSAGE_TYPE));
        ret.put(KEY_TARGET_ID, mTarget.getTargetId());
        if (!TextUtils.isEmpty(event.strArg0)) {
            ret.put(KEY_CLICK_POSITION, event.strArg0);
        }
        if (bizUtParam != null) {
            ret.put(BIZ_UT_PARAM, bizUtParam);
        }
        return ret;
    }

    /**
     * Three specific sender target ids are mapped to fixed biz-type strings. A null sender or any
     * other id returns the passed bizType as text.
     */
    private String getBizType(Message message, int bizType) {
        Target sender = message.getSender();
        if (sender == null) {
            return "" + bizType;
        }
        if (TextUtils.equals(sender.getTargetId(), "821")) {
            return "20421";
        } else if (TextUtils.equals(sender.getTargetId(), "1002")) {
            return "20422";
        } else if (TextUtils.equals(sender.getTargetId(), "20141013170024")) {
            return "20423";
        }
        return "" + bizType;
    }

    /**
     * Computed once and cached in mPageName. entityType "G" selects the subgroup chat page, and
     * any other value selects "Page_Chat".
     */
    private String getPageName() {
        String name;
        if (TextUtils.isEmpty(mPageName)) {
            if ("G".equals(mParam.getString("entityType"))) {
                name = "Page_SubGroupchatDialog";
            } else {
                name = "Page_Chat";
            }
            mPageName = name;
        }
        return mPageName;
    }

    /**
     * Maps the data source to a short first segment of messageType. Unknown or null sources give
     * "other".
     */
    private void getArg1(String dataSource,StringBuilder spmc) {
        if (TextUtils.equals("im_bc", dataSource)) {
            spmc.append("bc");
        } else if (TextUtils.equals("im_cc", dataSource)) {
            spmc.append("cc");
        } else if (TextUtils.equals("im_dingtalk", dataSource)) {
            //钉钉
            spmc.append("dingtalk");
        }else if (TextUtils.equals("imba",dataSource)) {
            //imba
            spmc.append("imba");
        } else {
            spmc.append("other");
        }
    }

    /**
     * The listed message types echo their own number. Type 101 becomes "0" when isGoodMessage
     * holds, and every other type gives "0". For example, 106 gives "106" and 129 gives "0".
     */
    private void getArg2(MessageVO messageVO, Message message, StringBuilder spmc) {
        int msgType = message.getMsgType();
        if (msgType == 102
                || msgType == 104
                || msgType == 105
                || msgType == 103) {
            spmc.append(msgType);
        } else if(msgType == 101){
            if (isGoodMessage(messageVO, message)) {
                spmc.append("0");
            }else{
                spmc.append(msgType);
            }
        } else if (msgType == 106) {
            spmc.append(msgType);
        } else if (msgType == 12) {
            spmc.append(msgType);
        } else if (msgType == 108) {
            spmc.append(msgType);
        }  else {
            spmc.append("0");
        }
    }

    /**
     * Appends the spm-c segment to the given builder. Type 129 with DynamicTemplate content and
     * type 503 with FlexTemplate content prefer utArgs layoutId, then the template's tmpid, then
     * layoutId. All other messages use layoutId.
     */
    private void getArg3(MessageVO messageVO, Message message,String layoutId,Map<String, String>templateMap,StringBuilder spmc) {
        if (message.getMsgType() == 129 && DynamicTemplate.class.isInstance(messageVO.content)) {
            if(templateMap != null && templateMap.containsKey("layoutId")){
                spmc.append(templateMap.get("layoutId"));
            }else{
                DynamicTemplate dynamicTemplate = (DynamicTemplate) DynamicTemplate.class.cast(messageVO.content);
                if (dynamicTemplate != null && dynamicTemplate.mTemplate != null) {
                    spmc.append(dynamicTemplate.mTemplate.getTmpid());
                }else{
                    spmc.append(layoutId);
                }
            }
            return;
        }

        if (message.getMsgType() == 503 && FlexTemplate.class.isInstance(messageVO.content)) {
            if(templateMap != null && templateMap.containsKey("layoutId")){
                spmc.append(templateMap.get("layoutId"));
            }else {
                FlexTemplate dynamicTemplate = (FlexTemplate) FlexTemplate.class.cast(messageVO.content);
                if(dynamicTemplate != null && dynamicTemplate.getTemplate() != null){
                    spmc.append(dynamicTemplate.getTemplate().getTmpid());
                }else{
                    spmc.append(layoutId);
                }
            }
            return;
        }
        spmc.append(layoutId);
    }

    /**
     * Appends the spm-d segment. The "imba" data source takes priority over message type and gives
     * oriTemplateId or "-1". Templates prefer utArgs cardBizId, then their title. Types 110 and
     * 141 use the template-url segment, 109 the custom message type, and anything else the type
     * number.
     */
    private void getArg4(MessageVO messageVO, Message message,Map<String, String>templateMap,StringBuilder spmd) {
        if(TextUtils.equals(mDataSource,"imba")){
            if(message.getExt() != null && message.getExt().containsKey(KEY_ORI_TEMPLATEID)){
                spmd.append(message.getExt().get(KEY_ORI_TEMPLATEID));
            }else{
                spmd.append("-1");
            }
            return;
        }
        if (message.getMsgType() == 129 && DynamicTemplate.class.isInstance(messageVO.content)) {
            if(templateMap!=null && templateMap.containsKey("cardBizId")){
                spmd.append(templateMap.get("cardBizId"));
            }else{
                DynamicTemplate dynamicTemplate = (DynamicTemplate) DynamicTemplate.class.cast(messageVO.content);
                spmd.append(dynamicTemplate.title);
            }
            return;
        }
        if (message.getMsgType() == 503 && FlexTemplate.class.isInstance(messageVO.content)) {
            if(templateMap != null && templateMap.containsKey("cardBizId")){
                spmd.append(templateMap.get("cardBizId"));
            }else {
                FlexTemplate dynamicTemplate = (FlexTemplate) FlexTemplate.class.cast(messageVO.content);
                if (dynamicTemplate != null && dynamicTemplate.getTemplate() != null) {
                    spmd.append(dynamicTemplate.getTemplate().getTitle());
                } else {
                    spmd.append(message.getMsgType());
                }
            }
            return;
        }
        if (message.getMsgType() == 110 || message.getMsgType() == 141) {
            // A missing wxTplUrl becomes the string "null". That string is not empty but contains
            // no "com/", so the result is "0".
            spmd.append(parseWxTplUrl(String.valueOf(message.getOriginalData().get("wxTplUrl"))));
            return;
        }
        if (message.getMsgType() == 109) {
            CustomMsgBody customMsgBody = new CustomMsgBody(message.getOriginalData());
            spmd.append(CustomMsgBodyExtUtil.getCustomMsgType(customMsgBody));
            return;
        }
        spmd.append(message.getMsgType());
    }

    /**
     * Reads two sources. localExt.individuation supplies pvid and scm from its "sort" object.
     * ext.utArgs, given as a JSON string or a JSONObject, has every non-null key and value copied
     * into args0. The whole body sits in a Throwable catch, so entries added before a failure
     * remain.
     */
    private void optOtherParams(Message message, Map<String, String> args0, Map<String, String> templateInfoMap) {
        try{
            Map<String, Object> extInfo = message.getExt();
            Map<String, Object> localExt = message.getLocalExt();
            if(!CollectionUtil.isEmpty(localExt)){
                //解析算法透出参数
                if (localExt.containsKey("individuation")) {
                    try {
                        // Any parse failure here, such as invalid JSON or a missing "sort" object,
                        // is dropped silently and utArgs is still processed.
                        JSONObject individuationJson = JSON.parseObject(ValueUtil.getString(localExt, "individuation"));
                        if(individuationJson != null){
                            JSONObject sort = individuationJson.getJSONObject("sort");
                            String pvid = sort.getString("pvid");
                            String scm = sort.getString("scm");

                            if (!TextUtils.isEmpty(pvid)) {
                                args0.put("pvid", pvid);
                            }
                            if (!TextUtils.isEmpty(scm)) {
                                args0.put("scm", scm);
                            }
                        }

                    } catch (Exception e) {
                    }
                }
            }

            //解析UT参数
            if(extInfo == null || extInfo.isEmpty()){
                return;
            }
            Object object = extInfo.get("utArgs");
            if(object == null){
                return;
            }
            if(!(String.class.isInstance(object) || JSONObject.class.isInstance(object))){
                return;
            }
            JSONObject jsonObject;
            if(String.class.isInstance(object)){
                jsonObject = JSON.parseObject(String.class.cast(object));
            }else{
                jsonObject = JSONObject.class.cast(object);
            }
            if(jsonObject == null){
                return;
            }

            // Values are read with getString, so nested objects and numbers are copied as their
            // string form; null values are skipped.
            Set<String> keys = jsonObject.keySet();
            if(keys == null || keys.isEmpty()){
                return;
            }
            for(String key:keys){
                if(key == null){
                    continue;
                }
                String value = jsonObject.getString(key);
                if(value == null){
                    continue;
                }
                args0.put(key, value);
                // templateInfo is both copied raw into args0 and parsed for layoutId and
                // cardBizId. A key present with a null value is stored as the string "null"
                // because of the "" + concatenation.
                if(TextUtils.equals(KEY_TEMPLATE_INFO,key)){
                    JSONObject templateInfoJson = JSON.parseObject(value);
                    if(templateInfoJson != null){
                        if(templateInfoJson.containsKey("layoutId")){
                            templateInfoMap.put("layoutId","" + templateInfoJson.getString("layoutId"));
                        }
                        if(templateInfoJson.containsKey("cardBizId")){
                            templateInfoMap.put("cardBizId","" + templateInfoJson.getString("cardBizId"));
                        }
                    }
                }
            }
        } catch (Throwable throwable){
            MessageLog.e(TAG,throwable);
        }

    }

    /**
     * Reads goods.id from the JSON body; for example, a body whose goods object has id "123" gives
     * "123". Invalid JSON, a missing goods object or a null result from parsing is caught and
     * gives "".
     */
    public static String parseItemId(String customMsgBodyStr) {
        try {
            JSONObject jsonObject = JSON.parseObject(customMsgBodyStr);
            JSONObject item = jsonObject.getJSONObject("goods");
            return item.getString("id");
        } catch (Exception e) {
            MessageLog.e(TAG, e.getMessage());
        }
        return "";
    }
    /**
     * Returns null or "" unchanged. Otherwise it takes the text between the first "com/" and the
     * first "?": with "com/" at index 5 and "?" at index 12, it returns substring(9, 12). If a
     * marker is missing, the "?" comes too early, or the segment would be empty, it returns "0".
     */
    private String parseWxTplUrl(String tplUrl){
        if(TextUtils.isEmpty(tplUrl)){
            return tplUrl;
        }
        if(wxTplUrlCache.get(tplUrl)!=null){
            return wxTplUrlCache.get(tplUrl);
        }
        int startIndex = tplUrl.indexOf("com/");
        int endIndex = tplUrl.indexOf("?");

        if(startIndex != -1 && endIndex != -1){
            if(endIndex > startIndex+4){
                String subTplUrl = tplUrl.substring(startIndex+4,endIndex);
                wxTplUrlCache.put(tplUrl,subTplUrl);
                return subTplUrl;
            }
        }
        return "0";
    }


    /**
     * The "imba" data source reports oriTemplateId from the ext, or "-1" when absent. Every other
     * source reports the numeric message type. Failures are logged and leave templateId unset.
     */
    private void makeUpTemplateId(Message message, Map<String, String> args0) {
        try {
            if(TextUtils.equals(mDataSource,"imba")){
                if(message.getExt() != null && message.getExt().containsKey(KEY_ORI_TEMPLATEID)){
                    args0.put(KEY_TEMPLATE_ID, message.getExt().get(KEY_ORI_TEMPLATEID) + "");
                }else{
                    args0.put(KEY_TEMPLATE_ID,"-1");
                }
            }else{
                args0.put(KEY_TEMPLATE_ID, message.getMsgType() + "");
            }
        } catch (Throwable throwable) {
            MessageLog.e(TAG,throwable);
        }
    }

    /**
     * An ext biMsgType short-circuits the build. Otherwise four segments are joined by "_": for
     * source "im_cc", type 106 and layoutId "0" with no template, the result is "cc_106_0_106". On
     * an exception, the partial text built so far is returned.
     */
    private String makeupMessageType(Message message, MessageVO messageVO, String layoutId, Map<String, String> templateInfoMap) {
        if(message.getExt().containsKey("biMsgType")){
            return ValueUtil.getString(message.getExt(), "biMsgType");
        }
        StringBuilder sb = new StringBuilder();
        try {
            getArg1(mDataSource,sb);
            sb.append("_");
            getArg2(messageVO, message,sb);
            sb.append("_");
            getArg3(messageVO,message,layoutId,templateInfoMap,sb);
            sb.append("_");
            getArg4(messageVO, message, templateInfoMap,sb);
            return sb.toString();
        } catch (Throwable throwable){
            MessageLog.e(TAG,throwable);
            return sb.toString();
        }
    }

    /**
     * Type 111, or any message whose localExt contains goodsExt, counts as a goods card.
     */
    private static boolean isGoodMessage(MessageVO contentVO, Message message) {
        if (message == null) {
            return false;
        }
        if (message.getMsgType() == 111) {
            return true;
        }
        return message.getLocalExt().containsKey("goodsExt");
    }

    /**
     * Built from the page params at call time. tipsText may be null and is stored as-is.
     */
    private Map<String, String> appendTipsParams(String tipsText){
        Map<String, String> args0 = new HashMap<>();
        args0.put("summaryType", tipsText);
        args0.put("tbmsg_groupId", mParam.getString("targetId"));
        args0.put("conversationId", mParam.getString("conversation_code"));
        args0.put(KEY_CCODE, mParam.getString("ccode"));
        args0.put(KEY_BIZTYPE, String.valueOf(mParam.getInt("bizType")));
        args0.put(KEY_SPM, mParam.getString("mpm_page_spm"));
        return args0;
    }

    /**
     * The same targetId param is reported under both groupId and targetId.
     */
    private Map<String, String> appendConvParams(){
        Map<String, String> args0 = new HashMap<>();
        args0.put(KEY_GROUP_ID, mParam.getString("targetId"));
        args0.put(KEY_TARGET_ID, mParam.getString("targetId"));
        args0.put("conversationId", mParam.getString("conversation_code"));
        args0.put(KEY_CCODE, mParam.getString("ccode"));
        args0.put(KEY_BIZTYPE, String.valueOf(mParam.getInt("bizType")));
        args0.put(KEY_SPM, mParam.getString("mpm_page_spm"));
        return args0;
    }

    /**
     * Behavior names passed as cardBehavior from intercept. The two fold-area values equal the
     * literals intercept passes directly.
     */
    public class TraceConstant {
        public static final String CARD_FOLD_CLICK = "CardFoldArea_Click";
        public static final String CARD_FOLD_SHOW = "CardFoldArea_Expose";
        public static final String CHATINTERACT_LIKE_SHOW = "ChatInteract_Like_Show";
        public static final String CHATINTERACT_LIKE_CLICK = "ChatInteract_Like_Click";
        public static final String CHATINTERACT_CANCLELIKE_CLICK = "ChatInteract_CancleLike_Click";
        public static final String CHATINTERACT_COMMENT_CLICK = "ChatInteract_Comment_Click";
        public static final String CHATINTERACT_COMMENT_SHOW = "ChatInteract_Comment_Show";
        public static final String ChatInteract_IntereactTips_Show = "ChatInteract_IntereactTips_Show";
    }

}
