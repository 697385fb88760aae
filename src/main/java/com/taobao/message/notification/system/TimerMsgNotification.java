/*
 * Shows a scheduled-message notification that opens a given URL when tapped. The constructor
 * stores remindType 2 in the param bundle, so the base performNotify still posts it while the
 * message-center list is open. The overrides set title, subtitle and text directly, always attach
 * the bundled sound, and point the tap at gotoUrl or a fixed fallback link. Each instance gets a
 * random id, so several can be shown side by side.
 */
package com.taobao.message.notification.system;

import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.taobao.message.notification.system.base.MsgCenterNotification;
import com.taobao.tao.Globals;

import message.taobao.com.biz_tb_logic.R;

/**
 * 消息中心通知类: 定时聊天工具信息
 *
 */
public class TimerMsgNotification extends MsgCenterNotification {
    private static final String TAG = "msgcenter:TimerMsgNotification";
    String mSubTitle;
    String mGotoUrl;
    /**
     * 
     * @param title
     * @param subTitle
     * @param content
     * @param gotoUrl
     */
    public TimerMsgNotification(String title, String subTitle, String content, String gotoUrl) {
        super(title, content);
        // The base performNotify compares this value with 2 to decide whether being on the list
        // page suppresses the notification.
        Bundle param = new Bundle();
        param.putInt("remindType", 2);
        setPara(param);
        this.mSubTitle = subTitle;
        this.mGotoUrl = gotoUrl;
    }
    

    @Override
    protected void assembleTickerAndContent() {
        mBuilder.setTicker(mTitle);
        mBuilder.setContentText(mContent);
        mBuilder.setContentTitle(mTitle);
        mBuilder.setSubText(mSubTitle);
    }
    @Override
    protected void assembleSound() 
    {
        // Unlike the base version, this ignores both the background state and the "ringOn"
        // preference.
        mBuilder.setSound(
                Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + Globals.a().getPackageName()
                        + "/" + R.raw.sound_push));
    }
    
    @Override
    protected void assembleContentIntent() {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setPackage(Globals.a().getPackageName());
        // Null and empty URLs both use the fixed fallback link.
        if (TextUtils.isEmpty(mGotoUrl)) {
            intent.setData(Uri.parse("http://tb.cn/n/ww/official"));
        } else {
            intent.setData(Uri.parse(mGotoUrl));
        }
        // Equal content gives an equal request code. FLAG_CANCEL_CURRENT then cancels the earlier
        // PendingIntent with that code before creating this one.
        int requestCode = mContent != null ? mContent.hashCode() : 0;
        PendingIntent contentIntent = PendingIntent.getActivity(
                Globals.a(), requestCode, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        mBuilder.setContentIntent(contentIntent);
    }
    @Override
    protected void assembleAutoCancel() {
        mBuilder.setAutoCancel(true);
    }

    /**
     * Left empty because this class's assembleContentIntent builds its own intent and never calls
     * this hook.
     */
    @Override
    protected void putIntentSendParam(Intent intent) {
    }

    @Override
    protected int generateNotifyId() 
    {
        // Ignores the conversation and returns a value in 0..999999. A repeated value replaces the
        // notification already showing under that id.
        return MsgCenterNotification.notificationRandom.nextInt(MsgCenterNotification.RANDOM_MAX);
    }

    @Override
    protected boolean isRemind() {
        // This skips only the per-conversation check; the base "is_OpenService" preference can
        // still suppress the notification.
        return true;
    }
}
