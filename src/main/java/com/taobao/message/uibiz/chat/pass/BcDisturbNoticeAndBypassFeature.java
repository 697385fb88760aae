/*
 * Handles three jobs for the chat. On mount it runs BcPassParser over the params and asks
 * IByPassService whether the conversation needs bypass. When the first message page arrives, it
 * sorts a copy newest first. It may then point the bypass conversation context at the latest
 * other-party sender, and may inject a local system notice suggesting do-not-disturb after many
 * consecutive messages from the other side. Clicks on that notice's span are tracked, and unmount
 * clears the stored conversation context.
 */
package com.taobao.message.uibiz.chat.pass;

import android.graphics.Color;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.chat.ChatBizFeature;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.track.UTWrapper;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.Event;
import com.taobao.message.datasdk.facade.bc.splitflow.ConversationContext;
import com.taobao.message.datasdk.facade.bc.splitflow.EServiceContact;
import com.taobao.message.datasdk.facade.bc.splitflow.IByPassService;
import com.taobao.message.datasdk.facade.bc.splitflow.NewByPassImpl;
import com.taobao.message.datasdk.facade.message.NewMessageBuilder;
import com.taobao.message.datasdk.facade.message.newmsgbody.ActivePart;
import com.taobao.message.datasdk.facade.message.util.NewConversationExtUtil;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.ConfigurableInfoManager;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.uibiz.chatparser.BcPassParser;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.statistic.CT;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

@ExportExtension
public class BcDisturbNoticeAndBypassFeature extends ChatBizFeature {
    private static final String TAG = "BcDisturbNoticeAndBypassFeature";
    public static final String NAME = "extension.message.chat.DisturbMessageNotice";

    /**
     * The online URL is used when Env.getType() is 0, and the pre URL otherwise.
     */
    private static final String ONLINE_PROFILE_URL = "https://market.m.shop.example/app/mpds/Container/pages/msg_im_settings?wh_weex=true&wx_navbar_transparent=true&wx_navbar_hidden=true";
    private static final String PRE_PROFILE_URL = "https://market.wapa.shop.example/app/mpds/Container/pages/msg_im_settings?wh_weex=true&wx_navbar_transparent=true&wx_navbar_hidden=true";

    /**
     * This local-ext marker is put on the injected notice so that span clicks can be attributed to
     * it.
     */
    private static final String EXT_KEY = "disturbMessageNotice";

    private static final String KEY_NOTICE_SWITCH = "disturbMessageNoticeSwitch";

    private static final String KEY_SWITCH = "dispatchByLastMessageSwitch";
    private static final String KEY_TIME = "dispatchByLastMessageTime";

    private MessageFlowContract.IMessageFlow mMessageFlowComponent;

    /**
     * Cleared once a first-page event gets past the early return.
     */
    private boolean isFirst = true;

    /**
     * bigger first
     */
    private Comparator<Message> messageBigComparator = new Comparator<Message>() {
        @Override
        public int compare(Message o1, Message o2) {
            // Sorts descending by microsecond sort time, so index 0 is the newest message; for
            // example, times 300, 100, 200 sort to 300, 200, 100.
            if (o1.getSortTimeMicrosecond() < o2.getSortTimeMicrosecond()) {
                return 1;
            } else if (o1.getSortTimeMicrosecond() > o2.getSortTimeMicrosecond()) {
                return -1;
            } else {
                return 0;
            }
        }
    };

    @Override
    public void componentWillMount(@NonNull AbsComponentGroup componentGroup) {
        super.componentWillMount(componentGroup);
        // The message flow component arrives asynchronously. Until it does, mMessageFlowComponent
        // is null and any notice built meanwhile is dropped with a log.
        mDisposables.add(observeComponentById("DefaultMessageFlowComponent", MessageFlowContract.IMessageFlow.class)
            .subscribe((messageFlowComponent)->{
                this.mMessageFlowComponent = messageFlowComponent;
            }, (e)->{
                MessageLog.e(TAG, e.toString());
            }));
        MessageLog.e(TAG, "componentWillMount");
        //检查是否需要bypass
        IByPassService IByPassService = GlobalContainer.getInstance().get(IByPassService.class, mIdentity, mDataSource);
        if (IByPassService != null) {
            // The parser runs on mParam before checkNeedByPass reads the same bundle.
            BcPassParser.parser(mParam);
            IByPassService.checkNeedByPass(mParam, mConversation.getConversationCode(), mTargetNick);
        }
    }

    @Override
    public boolean handleEvent(BubbleEvent<?> bubbleEvent) {
        if (TextUtils.equals(bubbleEvent.name, "event.message.first.page")) {
            List<Message> list = (List<Message>)bubbleEvent.object;
            MessageLog.e(TAG, "receive event " + bubbleEvent.name);
            // Returns false for a null list, and for an empty list while isFirst is still set.
            if (list == null || list.size() == 0 && isFirst) {
                return false;
            }
            isFirst = false;
            // Sorting a copy leaves the event's own list order unchanged for super.handleEvent.
            List<Message> localMessage = new ArrayList<>();
            localMessage.addAll(list);
            Collections.sort(localMessage, messageBigComparator);

            dealBcDispatchTargetId(localMessage);
            dealDisturbMessageNotice(localMessage);
        } else if(TextUtils.equals(bubbleEvent.name, "MPMMIEventBubbleSpanClicked")) {
            recordSpanClick(bubbleEvent);
        }
        return super.handleEvent(bubbleEvent);
    }

    private void recordSpanClick(Event event) {
        Map data = event.data;
        if(data == null){
            return;
        }

        MessageVO vo = (MessageVO)data.get("MPMMLMessageVO");
        if(vo == null){
            return;
        }

        Message message = (Message) vo.originMessage;
        if (message == null) {
            return;
        }

        // Only clicks on messages carrying the marker set by dealDisturbMessageNotice are
        // recorded.
        if(message.getLocalExt().containsKey(EXT_KEY)){
            UTWrapper.recordClick("Page_Chat", CT.Button, "BCchat_MuteNotifications_click", mConversation.getConversationIdentifier().getBizType(), null);
        }

    }


    private void dealBcDispatchTargetId(List<Message> localMessage) {
        // A config value of "1" turns this step off; the default "0" keeps it on.
        String flag = ConfigManager.getInstance().getConfigCenter().getDataConfig(KEY_SWITCH,"0");
        if(TextUtils.equals(flag, "1")){
            MessageLog.e(TAG," disPatchSwitch return "+flag);
            return;
        }

        EServiceContact eServiceContact = NewByPassImpl.getInstance(mIdentity, mDataSource).getServiceContact(mConversation.getConversationCode());
        // Skips when no contact is known or the contact still needs bypass.
        if(eServiceContact == null || eServiceContact.needByPass){
            MessageLog.e(TAG,"eServiceContact is null");
            return;
        }

        ConversationContext conversationContext = NewByPassImpl.getInstance(mIdentity, mDataSource).getByPassDispatchTargetContext(mConversation.getConversationCode());
        if(conversationContext != null && conversationContext.getTargetNick().contains(":")){//已经分流了，就不需要处理了
            MessageLog.e(TAG," dealBcDispatchTargetId contains :" + conversationContext.getTargetNick());
            return;
        }

        Message message  = null;
        // Walks newest first, skips type 118 messages, and takes the first one not sent by the
        // current user.
        for(Message temp : localMessage){
            if(temp.getMsgType() == 118){
                continue;
            }
            if(!TextUtils.equals(temp.getSender().getTargetId(), ""+mIAccount.getUserId())){
                message = temp;
                break;
            }
        }

        if(message == null){
            return;
        }

        long currentTimeStamp = ConfigManager.getInstance().getTimeProvider().getCurrentTimeStamp();
        // The default window is 15552000000 ms, the same as the fallback 6 * 30 * 24 * 60 * 60 *
        // 1000L. A non-numeric config value keeps that fallback.
        String durTime = ConfigManager.getInstance().getConfigCenter().getDataConfig(KEY_TIME,"15552000000");//180天
        MessageLog.e(TAG," orange durTime "+durTime);
        long time = 6 * 30 * 24 * 60 * 60 * 1000L;
        try {
            time  = Long.parseLong(durTime);
        }catch (Exception e){
            e.printStackTrace();
            MessageLog.e(TAG,e);
        }
        // With the default window, a message sent 200 days ago exceeds 180 days and leaves the
        // context unchanged, while one from 10 days ago switches it.
        if(currentTimeStamp - message.getSendTime() > time){
            MessageLog.e(TAG," currentTime "+ currentTimeStamp+" sendTime "+message.getSendTime() +" dur "+ time);
            return;
        }

        String senderId = message.getSender().getTargetId();
        String senderNick = ValueUtil.getString(message.getExt(), "sender_nick");
        // Points the bypass context at that sender's id and at the sender_nick from its ext;
        // componentWillUnmount clears it again.
        NewByPassImpl.getInstance(mIdentity, mDataSource).newChangeConversationContext(mConversation.getConversationCode(), senderId, senderNick);
    }

    private void dealDisturbMessageNotice(List<Message> localMessage) {
        // Only conversations with remind type 0 get the notice.
        if (mConversation != null && mConversation.getRemindType() != 0) {
            MessageLog.e(TAG, "  return remindType is " + mConversation.getRemindType());
            return;
        }
        // The sampling switch is read with a default of 0.
        boolean shouldShow = ConfigurableInfoManager.getInstance().isSamplingRate("mpm_data_switch", KEY_NOTICE_SWITCH, 0L);
        if (!shouldShow) {
            MessageLog.e(TAG, " dealDisturbMessageNotice return ");
            return;
        }
        int len = localMessage.size();
        // At least five messages are needed first. Then len becomes the index of the newest
        // message from the current user, that is, how many newer messages came from others. For
        // example, 8 messages with the user's own at index 3 give len 3 and no notice; with none
        // from the user, len stays 8 and the notice shows.
        if (len < 5) {
            return;
        }
        for (int i = 0; i < localMessage.size(); i++) {
            if (TextUtils.equals(localMessage.get(i).getSender().getTargetId(), "" + mIAccount.getUserId())) {
                len = i;
                break;
            }
        }
        if(len < 5){
            return;
        }

        String tips = "\u5f53\u524d\u5546\u5bb6\u6d88\u606f\u8f83\u591a\uff0c\u4e3a\u4e86\u9632\u6b62\u60a8\u88ab\u6253\u6270\uff0c\u60a8\u53ef\u4ee5\u524d\u5f80\u8bbe\u7f6e\u5f00\u542f\u514d\u6253\u6270>>";
        ActivePart part = new ActivePart();
        // Index 25 and length 7 mark the clickable span inside tips, drawn in #FF5000 and linked
        // to the settings URL built below.
        part.index = 25;
        part.length = 7;
        part.color = Color.parseColor("#FF5000");

        boolean isOnline = Env.getType() == 0 ? true : false;
        Uri.Builder builder = Uri.parse(isOnline ? ONLINE_PROFILE_URL : PRE_PROFILE_URL).buildUpon();
        // The conversation's target id and user nick are passed both as the target and as the goal
        // target, each with type 3.
        builder.appendQueryParameter("targetType", "3")
            .appendQueryParameter("targetId", mConversation.getConversationIdentifier().getTarget().getTargetId())
            .appendQueryParameter("targetNick", NewConversationExtUtil.getUserNick(mConversation))
            .appendQueryParameter("bizType", mConversation.getConversationIdentifier().getBizType())
            .appendQueryParameter("goalTargetNick", NewConversationExtUtil.getUserNick(mConversation))
            .appendQueryParameter("goalTargetType", "3")
            .appendQueryParameter("goalTargetId", mConversation.getConversationIdentifier().getTarget().getTargetId())
            .appendQueryParameter("identifier", mIdentity);
        part.url = builder.build().toString();

        Message message = NewMessageBuilder.createSystemMessage(tips, null, Arrays.asList(part), mConversation.getConversationCode());

        message.getLocalExt().put(EXT_KEY, "1");
        // The sort time is the send time in ms times 1000, matching the microsecond sort field so
        // the notice sorts as newest; for example, 1000 ms becomes 1000000.
        message.setSendTime(ConfigManager.getInstance().getTimeProvider().getCurrentTimeStamp());
        message.setSortTimeMicrosecond(message.getSendTime() * 1000);
        if (mMessageFlowComponent != null) {
            // Exposure is recorded only when the notice was actually handed to the message flow.
            mMessageFlowComponent.sendMemoryMessage(message);
            recordMessageExpose();
        } else {
            MessageLog.e(TAG, " mMessageFlowComponent is null ");
        }

    }


    @Override
    public void componentWillUnmount() {
        super.componentWillUnmount();
        // Removes the context this feature may have set for the conversation code, so it does not
        // outlive the chat.
        NewByPassImpl.getInstance(mIdentity, mDataSource).clearConversationContext(mConversation.getConversationCode());
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    private void recordMessageExpose() {
        UTWrapper.recordExpose("Page_Chat", "BCchat_MuteNotificationsTips_show",
            mConversation.getConversationIdentifier().getBizType(), null);
    }
}
