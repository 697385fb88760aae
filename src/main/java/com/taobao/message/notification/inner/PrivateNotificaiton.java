/*
 * In-app banner for a one-to-one conversation, filled from the conversation's view data and last
 * message summary. The constructor fixes title, icon, content and time and records a send event.
 * Overrides of isRemind, assembleContentView, performClick and performUT gate the banner on a user
 * preference and the conversation's remind bit, build a DefaultBannerView, navigate to the chat,
 * and report show and click events.
 */
package com.taobao.message.notification.inner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;

import com.taobao.android.nav.Nav;
import com.taobao.message.kit.util.Env;
import com.taobao.message.notification.FullLinkPushContext;
import com.taobao.message.chat.notification.inner.DefaultBannerView;
import com.taobao.message.notification.inner.base.MsgCenterInnerNotification;
import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.message.time.server_time.AmpTimeStampManager;
import com.taobao.statistic.TBS;
import com.taobao.tao.Globals;

public class PrivateNotificaiton extends MsgCenterInnerNotification {

    protected Conversation mConversation;
    protected long mTime;

    public PrivateNotificaiton(String title, String content, Conversation conversation, Bundle bundle, String msgId, FullLinkPushContext context) {
        super(null, title, content, bundle,msgId, context);
        mConversation = conversation;
        // The time comes from the last message's timestamp; without a conversation or summary it
        // falls back to the current timestamp from AmpTimeStampManager.
        if (mConversation != null && mConversation.getConvContent() != null && mConversation.getConvContent().getMsgSummary() != null) {
            mTime = mConversation.getConvContent().getMsgSummary().getMessageTime();
        } else {
            mTime = AmpTimeStampManager.instance().getCurrentTimeStamp();
        }
        // The view map's displayName and avatarURL replace the passed title and the icon; if a key
        // is absent, that field becomes null.
        if (mConversation != null && mConversation.getViewMap() != null) {
            mTitle = (String) mConversation.getViewMap().get("displayName");
            mIconUrl = (String) mConversation.getViewMap().get("avatarURL");
        }
        // The summary text fills the content only when the caller passed none.
        if (TextUtils.isEmpty(mContent) && mConversation != null && mConversation.getConvContent() != null && mConversation.getConvContent().getMsgSummary() != null) {
            mContent = mConversation.getConvContent().getMsgSummary().getContent();
        }
        // Action 1 records the send event as soon as the object is constructed, whether or not it
        // is later shown.
        performUT(1);
    }

    /**
     * Without a conversation, the category page URL is returned and the bundle is left empty. With
     * one, the bundle carries the target, entity, cvs and biz types for the chat layer URL, and
     * datasourceType is fixed to im_cc.
     */
    protected String assembleTargetUrl(Bundle bundle) {
        String url = "http://m.shop.example/go/msgcentercategory";
        if (this.mConversation != null) {
            bundle.putString("targetId", mConversation.getConversationIdentifier().getTarget().getTargetId());
            bundle.putString("targetType", mConversation.getConversationIdentifier().getTarget().getTargetType());
            bundle.putString("datasourceType", "im_cc");
            bundle.putString("entityType", mConversation.getConversationIdentifier().getEntityType());
            bundle.putInt("cvsType", mConversation.getConversationIdentifier().getCvsType());
            bundle.putInt("bizType", mConversation.getConversationIdentifier().getBizType());
            url = MsgInnerNotifyManager.NAV_URL_AMP_LAYER_CHAT_ACTIVITY;
        }
        return url;
    }

    /**
     * Returns the conversation's bizType, or -1 when the conversation or its identifier is
     * missing; it is used only as the Type value in tracking events.
     */
    private int getType() {
        return this.mConversation!=null && this.mConversation.getConversationIdentifier()!=null ? this.mConversation.getConversationIdentifier().getBizType() :-1;
    }

    @Override
    public String performClick() {
        Bundle bundle = new Bundle();
        //1.跳转到消息中心，
        String url = this.assembleTargetUrl(bundle);
        // Navigates from the current activity unless that activity is finishing, in which case
        // nothing opens; with no current activity the application context is used. The URL is
        // returned in every case.
        Activity context = Env.getCurrentActivity() != null ? Env.getCurrentActivity() : null;
        if (context != null) {
            if (!context.isFinishing()) {
                Nav.a(context).b(bundle).a(Intent.FLAG_ACTIVITY_NO_ANIMATION).b().b(url);
            }
        } else {
            Nav.a(Env.getApplication()).b(bundle).b().a(Intent.FLAG_ACTIVITY_NO_ANIMATION).b(url);
        }
        return url;
    }

    @Override
    protected View assembleContentView() {
        DefaultBannerView bannerView = DefaultBannerView.build(Env.getApplication(), mIconUrl, mTitle, mContent, mTime);
        return bannerView.getView();
    }

    @Override
    protected boolean isRemind() {
        // The preference "is_im_notification" defaults to 1, and any other stored value turns
        // these banners off.
        boolean enableNotification = PreferenceManager.getDefaultSharedPreferences(Globals.a()).getInt("is_im_notification", 1) == 1 ;
        if (!enableNotification) {
            return false;
        }
        if (mConversation != null) {
            // Bit 0 of remindType mutes the conversation: remindType 3 gives 3 & 1 = 1 and no
            // banner, while remindType 2 gives 0 and a banner. Without a conversation the banner
            // is allowed.
            return (mConversation.getRemindType() & 1) == 0;
        }
        return true;
    }

    @Override
    public void performUT(int action) {
        // Action 1 logs a send, 2 a show and 3 a click, each tagged with bizType, message id and
        // background state. Show and click also log a push event whose id is prefixed "sync^cc^".
        // Any other action value logs nothing.
        if (action == 1) {
            TBS.Ext.commitEvent("Page_Extend", 2201, "SendTaoMessage", "Type=" + getType(), "msgid=" + mMsgId, new String[]{"isBackground="+Env.isAppBackground()});
        } else if (action == 2) {
            TBS.Ext.commitEvent("Page_Push", 2201,"Page_Push_TBMSGPush_Show",1, null, new String[]{"showTime=" + System.currentTimeMillis(), "pushId=sync^cc^"+ mMsgId});
            TBS.Ext.commitEvent("Page_Extend", 2001,"ShowTaoMessage", "Type=" + getType(), "msgid=" + mMsgId, new String[]{"isBackground="+Env.isAppBackground()});
        } else if (action == 3) {
            TBS.Ext.commitEvent("Page_Push", 2101,"Page_Push_TBMSGPush_Click",1, null, new String[]{"clickTime=" + System.currentTimeMillis(), "pushId=sync^cc^"+ mMsgId});
            TBS.Ext.commitEvent("Page_Extend", 2101,"ClickTaoMessage", "Type=" + getType(), "msgid=" + mMsgId, new String[]{"isBackground="+Env.isAppBackground()});
        }
    }

    public Conversation getConversaton(){
        return mConversation;
    }


}
