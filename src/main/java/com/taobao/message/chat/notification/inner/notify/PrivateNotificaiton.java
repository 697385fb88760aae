/*
 * Builds the in-app banner for one-to-one message pushes, and is the base that channel-specific
 * subclasses extend by overriding assembleTargetUrl and performUT. The constructor fills time,
 * title, icon and content from the conversation, then sends the "send" tracking event. isRemind
 * decides whether the banner may show, using a global preference and the conversation's remind
 * bits. performClick asks assembleTargetUrl to fill navigation extras and pick a URL, then
 * navigates from the current activity or, failing that, the application. performUT maps trigger 1,
 * 2 and 3 to send, show and click events.
 */
package com.taobao.message.chat.notification.inner.notify;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;

import com.taobao.android.nav.Nav;
import com.taobao.message.chat.notification.NotificationConstant;
import com.taobao.message.chat.notification.inner.DefaultBannerView;
import com.taobao.message.chat.notification.inner.base.MsgCenterInnerNotification;
import com.taobao.message.kit.util.Env;
import com.taobao.message.launcher.server_time.AmpTimeStampManager;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.statistic.TBS;

/**
 * 淘宝联系人发来的消息推送
 *
 */
public class PrivateNotificaiton extends MsgCenterInnerNotification {

    protected Conversation mConversation;
    /**
     * Time shown on the banner: the last message's send time, or the AmpTimeStampManager timestamp
     * when there is no summary.
     */
    protected long mTime;

    public PrivateNotificaiton(String title,String content,Conversation conversation,Bundle pushExtraParams,String body){
        super(null,title,content,pushExtraParams,body);
        this.mConversation = conversation;
        if (mConversation != null
                && mConversation.getConversationContent() != null
                && mConversation.getConversationContent().getLastMessageSummary() != null){
            mTime = mConversation.getConversationContent().getLastMessageSummary().getSendTime();
        }else{
            mTime = AmpTimeStampManager.instance().getCurrentTimeStamp();
        }
        // Whenever a view map is present, its display name and avatar replace the title and icon
        // passed in by the caller.
        if (mConversation != null
                && mConversation.getViewMap() != null){//保存头像和title
            mTitle = (String) mConversation.getViewMap().get("displayName");
            mIconUrl = (String) mConversation.getViewMap().get("avatarURL");
        }
        // Content falls back to the last message summary only when the caller gave none; a
        // non-empty caller content is kept.
        if (TextUtils.isEmpty(mContent)
                && mConversation != null
                && mConversation.getConversationContent() != null
                && mConversation.getConversationContent().getLastMessageSummary() != null){
            mContent = mConversation.getConversationContent().getLastMessageSummary().getContent();
        }
        // Because this runs inside the constructor, an overriding performUT executes before the
        // subclass constructor body, so it may use only fields set by this point.
        performUT(1);
    }

    private int getType(){
        // Stays -1 when the identifier is missing or its biz type is not numeric; for example
        // "10002" gives 10002, while "abc" gives -1.
        int type = -1;
        try {
            if (mConversation != null
                    && mConversation.getConversationIdentifier() != null){
                type = Integer.parseInt(mConversation.getConversationIdentifier().getBizType());
            }
        }catch (Exception e){

        }
        return type;
    }
    @Override
    protected View assembleContentView() {
        return DefaultBannerView.build(Env.getApplication(),mIconUrl,mTitle,mContent,mTime).getView();
    }

    /**
     * Fills params as a side effect; without a conversation, params stay empty and the
     * message-center category URL is returned.
     */
    protected String assembleTargetUrl(Bundle params){
        String target = NotificationConstant.NAV_URL_MSG_CENTER_CATEGORY;
        if (mConversation != null){
            params.putString("targetId", mConversation.getConversationIdentifier().getTarget().getTargetId());
            params.putString("targetType", mConversation.getConversationIdentifier().getTarget().getTargetType());
            params.putString("datasourceType", "im_cc");
            params.putString("entityType", mConversation.getConversationIdentifier().getEntityType());
            // Here bizType is put as a String, whereas the subclasses put it as an int.
            params.putString("bizType", mConversation.getConversationIdentifier().getBizType());
            target = "http://nav.example/n/im/chatlayer";
        }
        return target;
    }

    public Conversation getConversaton(){
        return mConversation;
    }

    @Override
    protected boolean isRemind() {
        //判断总开关是否打开
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(Env.getApplication());
        // Default 1 means notifications count as on until the preference is written.
        int set = sp.getInt("is_im_notification", 1);
        boolean isOpen = set == 1;
        if (!isOpen){
            return false;
        }
        //判断会话设置
        if (mConversation != null
                && ((mConversation.getRemindType() & 1) != 0)){
            return false;
        }
        return true;
    }

    @Override
    public String performClick() {
        Bundle params = new Bundle();
        // Must run before the Nav calls, since it fills the extras they send.
        String target = assembleTargetUrl(params);
        Activity context = Env.getCurrentActivity() != null ? Env.getCurrentActivity() : null;
        if (context != null){
            // A finishing activity is not used for navigation; the URL is still returned to the
            // caller.
            if (context.isFinishing()){
                return target;
            }
            Nav nav = Nav.from(context);
            nav.withExtras(params);
            nav.withFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            nav.b();
            nav.toUri(target);
        }else{
            // With no current activity, navigation starts from the application context.
            Nav nav = Nav.from(Env.getApplication());
            nav.withExtras(params);
            nav.b();
            nav.withFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            nav.toUri(target);
        }
        return target;
    }

    @Override
    public void performUT(int triggerType) {
        if (triggerType == 1){
            // Trigger 1 is the send event, fired from the constructor, and reports the numeric biz
            // type from getType.
            TBS.Ext.commitEvent("Page_Extend",2201,"SendTaoMessage","Type="+getType(),"msgid="+mMsgId,"isBackground="+Env.isAppBackground());
        }else if (triggerType == 2){
            // Trigger 2 is the show event, tagged with a "cc" push id built from the message id.
            TBS.Ext.commitEvent("Page_Push",2201,"Page_Push_TBMSGPush_Show",1,null,"showTime="+System.currentTimeMillis(),"pushId=sync^cc^"+mMsgId);
            TBS.Ext.commitEvent("Page_Extend",2001,"ShowTaoMessage","Type="+getType(),"msgid="+mMsgId,"isBackground="+Env.isAppBackground());
        }else if (triggerType == 3){
            // Trigger 3 is the click event, with the same "cc" push id format.
            TBS.Ext.commitEvent("Page_Push",2101,"Page_Push_TBMSGPush_Click",1,null,"clickTime="+System.currentTimeMillis(),"pushId=sync^cc^"+mMsgId);
            TBS.Ext.commitEvent("Page_Extend",2101,"ClickTaoMessage","Type="+getType(),"msgid="+mMsgId,"isBackground="+Env.isAppBackground());
        }
    }

}
