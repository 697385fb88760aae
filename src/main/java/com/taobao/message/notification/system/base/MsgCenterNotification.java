/*
 * Template for message-center notifications. The constructor prepares a NotificationCompat
 * builder, and on API 26+ first registers the channel it posts to. performNotify checks the
 * preferences and isRemind, then, when the message-center list is open, only vibrates and rings
 * unless remindType is 2. Otherwise it runs the assemble steps in a fixed order on the shared
 * mBuilder and calls doNotification, which posts under the id from generateNotifyId. Subclasses
 * override individual steps and must supply putIntentSendParam and isRemind. A full-link context,
 * when given, receives tracking events at each exit and is serialized into both intents.
 */
package com.taobao.message.notification.system.base;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.service.notification.StatusBarNotification;
import android.support.v4.app.NotificationCompat;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.datasdk.kit.fulllink.FullLinkExtHelper;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.LocalLog;
import com.taobao.message.notification.FullLinkPushContext;
import com.taobao.message.notification.base.INotification;
import com.taobao.message.notification.system.MsgNotifyManager;
import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.message.ui.media.VibratorAndMediaManager;
import com.taobao.statistic.TBS;
import com.taobao.tao.Globals;

import java.util.Random;

import message.taobao.com.biz_tb_logic.R;

/**
 * 消息中心通知基类
 *
 */
public abstract class MsgCenterNotification implements INotification {
    private static final String TAG = "msgcenter:MsgCenterNotification";
    
    /**
     * 通知栏震动参数
     */
    protected static long[] VIBRATE = {0, 140, 80, 140}; 
    
    /**
     * Exclusive bound for nextInt, so random ids lie in 0..999999.
     */
    protected static final int RANDOM_MAX= 1000000;
    
    
    /**
     * One generator shared by all instances for random ids and request codes.
     */
    protected static Random notificationRandom = new Random();
    
    /**
     * Created once in the constructor; each assemble step mutates it, so a second performNotify on
     * the same instance builds on earlier settings.
     */
    protected NotificationCompat.Builder mBuilder = null;
    
    protected String mTitle;
    
    protected String mContent;
    
    /**
     * Never null: it starts as an empty bundle, and both the constructor and setPara ignore null.
     */
    protected Bundle mParam;

    /**
     * Drives the notification id and the pushId in the show event.
     */
    protected Conversation conversation;

    /**
     * Null when the four-argument constructor is used; every full-link use checks it first.
     */
    protected FullLinkPushContext mFullContext;

    //android channel 的标识
    public static final String NOTIFICATION_CHANNEL_ID = "taobao_agoo_channel_id";
    public static final String NOTIFICATION_CHANNEL_NAME = "taobao_agoo_channel_name";
    public static final String NOTIFICATION_CHANNEL_DESC = "taobao_agoo_channel_push";



    /**
     * 
     * @param title
     * @param content
     */
    public MsgCenterNotification(String title, String content) {
        mParam = new Bundle();
        mBuilder = null;
        this.mTitle = title;
        this.mContent = content;
        // On API 26+ the channel's sound, vibration and importance govern the posted notification,
        // and the builder's own sound and vibrate settings are ignored.
        if (android.os.Build.VERSION.SDK_INT >= 26) {
            //创建notification channel，并配置
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID
                    , NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            //是否开启指示灯
            notificationChannel.enableLights(true);
            //指示灯颜色
            notificationChannel.setLightColor(Color.RED);
            //是否在久按桌面图标时显示此渠道的通知
            notificationChannel.setShowBadge(true);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            notificationChannel.setDescription(NOTIFICATION_CHANNEL_DESC);
            notificationChannel.setVibrationPattern(VIBRATE);
            //设置可以绕过，请勿打扰模式
            notificationChannel.setBypassDnd(true);
            NotificationManager notificationManager =  MsgNotifyManager.getInstance().getNotifyManager();
            notificationManager.createNotificationChannel(notificationChannel);
            mBuilder = new NotificationCompat.Builder(Globals.a(), NOTIFICATION_CHANNEL_ID);
        }else{
            mBuilder = new NotificationCompat.Builder(Globals.a());
        }

    }
    
    /**
     * 
     * @param title
     * @param content
     * @param conversation
     * @param param
     */
    public MsgCenterNotification(String title, String content, Conversation conversation, Bundle param) {
        // Chains to the two-argument constructor so the builder and channel are set up before the
        // conversation is stored.
        this(title, content);
        this.conversation = conversation;
        // A null param keeps the empty bundle, so later getInt calls return their defaults.
        if (param != null) {
            mParam = param;
        }
    }

    public MsgCenterNotification(String title, String content, Conversation conversation, Bundle param, FullLinkPushContext context) {
        this(title, content, conversation, param);
        mFullContext = context;
    }
    
    public void setPara(Bundle param) 
    {
        if (param != null) {
            mParam = param;
        }
    }
    
    /**
     * 上下文的json字串写入Intent
     * @param intent
     */
    protected abstract void putIntentSendParam(Intent intent);
    
    /**
     * 是否需要展示推送通知
     * @return
     */
    protected abstract boolean isRemind();
    
    /**
     * 小图标和大图标设置
     */
    protected void assembleSmallAndLargeIcon(){
        // With no icon provider the built-in icons are used. From API 21 the white variant is
        // chosen because the system draws small icons as a silhouette.
        if (MsgNotifyManager.getIconProvider() == null) {
            if (Build.VERSION.SDK_INT < 21) {
                mBuilder.setSmallIcon(R.drawable.tao_mag_icon);
            }else{
                mBuilder.setSmallIcon(R.drawable.tao_mag_icon_white);
            }
            try{
                // The cast fails if the drawable is not a BitmapDrawable. The catch lets the
                // notification still post without a large icon.
                Drawable drawable = Globals.a().getResources().getDrawable(
                        R.drawable.icon);
                Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
                mBuilder.setLargeIcon(bitmap);
            }catch(Exception e){
                e.printStackTrace();
            }
        }else{
            mBuilder.setSmallIcon(MsgNotifyManager.getIconProvider().getSmallIconRes());
            try{
                Drawable drawable = Globals.a().getResources().getDrawable(
                        MsgNotifyManager.getIconProvider().getLargeIconRes());
                Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
                mBuilder.setLargeIcon(bitmap);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }
    
    
    /**
     * 是否自动取消设置
     */
    protected void assembleAutoCancel() {
        mBuilder.setAutoCancel(true);
    }
        
    /**
     * 是否需要震动
     */
    protected void assembleVibrate() {
        // All three conditions must hold; the vibration preference defaults to off, so by default
        // the silent pattern is set.
        if(VibratorAndMediaManager.canVibrate()
            && Env.isAppBackground()
            && PreferenceManager.getDefaultSharedPreferences(Globals.a()).getBoolean("is_VibrationOn", false)) {
            mBuilder.setVibrate(VibratorAndMediaManager.CURRENT_MSG_VIBRATE_TIME);
        } else {
            mBuilder.setVibrate(VibratorAndMediaManager.SILENT_MSG_VIBRATE_TIME);
        }
    }
    /**
     * 是否需要铃声
     */
    protected void assembleSound() 
    {
        // Sound is attached only in the background and when "ringOn" (default true) is set.
        if( !Env.isAppBackground()
            || !PreferenceManager.getDefaultSharedPreferences(Globals.a()).getBoolean("ringOn", true)) {
            return;
        }
        mBuilder.setSound(
                Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + Globals.a().getPackageName()
                        + "/" + R.raw.sound_push));
    }
    
    /**
     * 设置标题 
     */
    protected void assembleTickerAndContent() {
        mBuilder.setTicker("您有新消息");
        mBuilder.setContentText("您有新消息");
        mBuilder.setContentTitle("消息");
    }
    
    /**
     * Intent设置
     */
    protected void assembleContentIntent() {
        // Stays null without a context, so the "context" extra on both intents is then null.
        String fullLinkJsonStr = null;
        if(mFullContext != null){
            // The URL is written into the context's extInfo before serialization, so the JSON and
            // the tracking call both carry it.
            mFullContext.extInfo.put("url", "http://tb.cn/n/ww/notifyjump");
            //消息前一半启动app link
            FullLinkExtHelper.messageFullLink("510","1000",null,mFullContext.extInfo,mFullContext.messages,mFullContext.callContext);
            fullLinkJsonStr = JSONObject.toJSONString(mFullContext);
        }
        
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setPackage(Globals.a().getApplicationInfo().packageName);
        intent.setData(Uri.parse("http://tb.cn/n/ww/notifyjump"));
        intent.putExtra("context",fullLinkJsonStr);
        // Subclass extras are added after the context extra, so a subclass can add data but cannot
        // skip the context.
        putIntentSendParam(intent);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // This id is only logged; doNotification calls generateNotifyId again, and with random ids
        // the two values differ.
        int notifyId = generateNotifyId();
        // Request codes fall in 999900..1999899 and the delete intent uses code + 1. Example:
        // nextInt returns 5, giving 999905 for the tap and 999906 for dismissal.
        // FLAG_UPDATE_CURRENT would overwrite the extras of a live PendingIntent with a matching
        // code.
        int requestCode = notificationRandom.nextInt(RANDOM_MAX) + 999900;
        LocalLog.d(TAG, "SendMsgTHread  notifyId=", notifyId, "; requestCode=", requestCode);
        PendingIntent contentIntent = PendingIntent.getActivity(Globals.a(), requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(contentIntent);
        // 前台运行时，降低通知优先级
        if(!Env.isAppBackground()) {
        	// In the foreground the notification is lowered to minimum priority instead of being
        	// dropped.
        	mBuilder.setPriority(Notification.PRIORITY_MIN);
        }

        //消息关闭后发广播，广播通知content.
        Intent etBackIntent = new Intent();
        // This broadcast fires when the user dismisses the notification and carries the same
        // context JSON.
        etBackIntent.setAction("com.taobao.tao.msgcenter.accs.notification");
        etBackIntent.setPackage(Globals.a().getApplicationInfo().packageName);
        etBackIntent.putExtra("context",fullLinkJsonStr);
        etBackIntent.setPackage("com.taobao.taobao");
        PendingIntent etBackPending = PendingIntent.getBroadcast(Globals.a(),requestCode + 1,etBackIntent,PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setDeleteIntent(etBackPending);
    }
    
    /**
     * notificationId 生成
     * @return
     */
    protected int generateNotifyId(){
        // With a conversation, the id is stable, so a new message replaces that conversation's
        // previous notification. Without one, the id is random.
        return conversation==null ? notificationRandom.nextInt(RANDOM_MAX) : conversation.getConversationIdentifier().hashCode();
    }
        
    /**
     * 执行通知
     */
    protected int doNotification()
    {
        // Returned even if posting fails, because the catch below swallows every exception.
        int notificationId = generateNotifyId();
        try 
        {
            NotificationManager manager = MsgNotifyManager.getInstance().getNotifyManager();
            //判断当前消息是否会被折叠
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // getActiveNotifications needs API 23. A match means notify will replace an
                // existing notification, and this is logged as a fold event.
                StatusBarNotification[] activeNotifications = manager.getActiveNotifications();
                for (StatusBarNotification temp : activeNotifications) {
                    if (temp.getId() == notificationId) {
                        //上传消息折叠埋点
                        TBS.Ext.commitEvent("Page_Push", 19999, "msg_flod");
                        break;
                    }
                }
            }

            manager.notify(notificationId, mBuilder.build());
                // The pushId takes the form "sync^" + identifier type without "im_" + "^" + first
                // message id. Example: "im_cc" with message "m1" gives "sync^cc^m1". If the first
                // message id is unavailable, the last segment is empty.
                TBS.Ext.commitEvent("Page_Push",2201,"Page_Push_TBMSGPush_Show",0,null,"showTime="+System.currentTimeMillis()
                ,"pushId=sync^"+conversation.getIdentifierType().replace("im_","")+"^"+getMessageId());
        } catch (Exception t) {
            LocalLog.e(TAG, t, "msgNotifyError:");
        }
        return notificationId;
    }

    /*
    * NOTIFY执行前
    * */
    protected void assembleExtsJson(){

    }

    /**
     * 执行操作
     */
    @Override
    public int performNotify(){
        // An absent preference counts as on.
        boolean isOpenService = PreferenceManager.getDefaultSharedPreferences(Globals.a()).getBoolean("is_OpenService", true);
        //如果声音、通知栏全关，或者排除设置中对应会话类型，取消震动和通知操作
        if(!isOpenService || !isRemind()) {
            if(mFullContext != null){
                if(!isOpenService){
                    FullLinkExtHelper.messageFullLink("510","2000","setting_remind_close",mFullContext.extInfo,mFullContext.messages,mFullContext.callContext);
                }else if(!isRemind()){
                    // isRemind is called a second time here, so it should return the same answer
                    // on repeated calls.
                    FullLinkExtHelper.messageFullLink("510","2000","conversation_remind_close",mFullContext.extInfo,mFullContext.messages,mFullContext.callContext);
                }
            }
            return -1;
        }

        int notificationId = -1;
        // getInt defaults to -1 when "remindType" is absent. Only an explicit 2 escapes the
        // list-page branch, which vibrates and rings and returns -1 without posting.
        if( MsgNotifyManager.isInMsgCenterListActivity() && 2 != mParam.getInt("remindType", -1)) 
        {
            // 当在列表页时：播放声音与震动，不显示消息通知
            VibratorAndMediaManager.getInstance().vibrateAndRing();
            return notificationId;
        } 
        
        // The order matters: icon, auto-cancel, vibration and sound come first, then text, then
        // the intents. assembleExtsJson runs last so that a subclass can adjust the finished
        // builder before it is posted.
        assembleSmallAndLargeIcon();
        assembleAutoCancel();
        assembleVibrate();
        assembleSound();

        assembleTickerAndContent();
        assembleContentIntent();
        assembleExtsJson();

        notificationId = doNotification();

        return notificationId;
    }

    /**
     * 获取第一个 messageId
     * @return
     */
    protected String getMessageId(){
        // An absent context or an empty message list gives an empty string, which doNotification
        // puts in the pushId.
        if(mFullContext == null || mFullContext.messages == null || mFullContext.messages.size() == 0){
            return "";
        }
        return mFullContext.messages.get(0).getMsgCode().getMessageId();
    }
}
