/*
 * Base class for message push notifications. A subclass supplies isRemind and putIntentSendParam,
 * and performNotify drives everything else: it checks the global switch and the subclass's remind
 * decision, then fills the shared NotificationCompat.Builder through the assemble hooks in a fixed
 * order, and finally has doNotification post the result under an id derived from the conversation.
 * The builder, conversation, parameter bundle and push context are instance state that the
 * constructors set and the steps read. PushUtility link calls along the way record how far each
 * push got, keyed by the PushTraceId in mParam.
 */
package com.taobao.message.chat.notification.system.base;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.service.notification.StatusBarNotification;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.taobao.message.chat.R;
import com.taobao.message.chat.notification.FullLinkPushContext;
import com.taobao.message.chat.notification.INotification;
import com.taobao.message.chat.notification.NotificationConstant;
import com.taobao.message.chat.notification.NotificationProviderManager;
import com.taobao.message.chat.notification.VibratorAndMediaManager;
import com.taobao.message.chat.notification.system.MsgNotifyManager;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.statistic.TBS;
import com.taobao.taobao.message.linkmonitor.PushUtility;

import java.util.Map;
import java.util.Random;

/**
 * Description : Push通知基类
 */


public abstract  class  MsgCenterNotification implements INotification{

    protected static final String TAG = "MsgCenterNotification";
    /**
     * Exclusive upper bound for random notification ids and request-code offsets, so random values
     * fall in 0..999999.
     */
    protected static final int RANDOM_MAX = 1000000;

    public static final  String ACTION_EXTRA_JUMP_CONVERSATION = NotificationConstant.ACTION_EXTRA_JUMP_CONVERSATION;
    public static final String NOTIFICATION_CHANNEL_ID = "taobao_agoo_channel_id";
    public static final String NOTIFICATION_CHANNEL_NAME = "消息";
    public static final String NOTIFICATION_CHANNEL_DESC = "taobao_agoo_channel_push";

    /**
     * Vibration pattern in Android's off/on form: no delay, buzz 140 ms, pause 80 ms, buzz 140 ms.
     * It is applied to the API 26+ channel.
     */
    protected static long[] VIBRATE = new long[]{0, 140, 80, 140};

    protected NotificationCompat.Builder mBuilder = null;
    protected Conversation conversation;
    protected String mTitle;
    protected String mContent;
    /**
     * Never null: it starts as an empty Bundle, and both the four-argument constructor and setPara
     * ignore a null argument. performNotify relies on this when it calls mParam.getInt without a
     * check.
     */
    protected Bundle mParam = new Bundle();
    /**
     * Shared by all instances; it feeds both random notification ids and PendingIntent request
     * codes.
     */
    protected static Random notificationRandom = new Random();
    protected FullLinkPushContext mFullContext;

    /**
     * Every instance needs a builder before the assemble steps run. On API 26 and later the
     * builder must be tied to a channel, so the channel is registered here first. Registering an
     * existing channel id again only updates its name and description, so the light, vibration and
     * importance settings stay those of the first registration.
     */
    public MsgCenterNotification(String title,String content) {
        mTitle = title;
        mContent = content;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.setShowBadge(true);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            notificationChannel.setDescription(NOTIFICATION_CHANNEL_DESC);
            notificationChannel.setVibrationPattern(VIBRATE);
            notificationChannel.setBypassDnd(true);
            MsgNotifyManager.getInstance().getNotifyManager().createNotificationChannel(notificationChannel);
            mBuilder = new NotificationCompat.Builder(Env.getApplication(), NOTIFICATION_CHANNEL_ID);
        } else {
            mBuilder = new NotificationCompat.Builder(Env.getApplication());
        }
    }

    /**
     * A null param keeps the default empty Bundle, which preserves the non-null rule for mParam.
     */
    public MsgCenterNotification(String title,String content,Conversation conversation,Bundle param) {
        this(title,content);
        this.conversation = conversation;
        if(param != null) {
            mParam = param;
        }
    }

    public MsgCenterNotification(String title,String content,Conversation conversation,Bundle param,FullLinkPushContext context) {
        this(title,content,conversation,param);
        mFullContext = context;
    }

    public void setPara(Bundle param) {
        if(param != null) {
            mParam = param;
        }
    }

    /**
     * Icons come from the registered provider when one exists, otherwise from the built-in
     * defaults. The large icon is read as a BitmapDrawable; a resource of another drawable type
     * throws ClassCastException, which is caught so the notification is still shown, just without
     * a large icon.
     */
    protected  void assembleSmallAndLargeIcon() {
        if(NotificationProviderManager.getInstance().getNotifyProvider() == null) {
            // Below API 21 the full-colour default icon is used; from 21 on a white variant is
            // used, since the system draws small icons as a silhouette.
            if (android.os.Build.VERSION.SDK_INT < 21) {
                mBuilder.setSmallIcon(R.drawable.default_icon);
            } else {
                mBuilder.setSmallIcon(R.drawable.default_mag_icon_white);
            }
            try {
                BitmapDrawable drawable = (BitmapDrawable) Env.getApplication().getResources().getDrawable(R.drawable.default_icon);
                Bitmap bitmap = drawable.getBitmap();
                mBuilder.setLargeIcon(bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            mBuilder.setSmallIcon(NotificationProviderManager.getInstance().getNotifyProvider().getSmallIconRes());
            try {
                BitmapDrawable drawable = (BitmapDrawable) Env.getApplication().getResources().getDrawable(NotificationProviderManager.getInstance().getNotifyProvider().getLargeIconRes());
                Bitmap bitmap = drawable.getBitmap();
                mBuilder.setLargeIcon(bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected void assembleAutoCancel() {
        mBuilder.setAutoCancel(true);
    }

    protected void assembleVibrate() {
        // Vibrates only when the device can, the app is in the background and the user turned on
        // is_VibrationOn, which defaults to off. Otherwise the silent pattern is set explicitly.
        if(VibratorAndMediaManager.canVibrate() && Env.isAppBackground() &&
                PreferenceManager.getDefaultSharedPreferences(Env.getApplication()).getBoolean("is_VibrationOn", false)) {
            mBuilder.setVibrate(VibratorAndMediaManager.CURRENT_MSG_VIBRATE_TIME);
        } else {
            mBuilder.setVibrate(VibratorAndMediaManager.SILENT_MSG_VIBRATE_TIME);
        }
    }

    protected void assembleSound() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(Env.getApplication());
        // Sound plays only in the background, and ringOn defaults to on. The sound is referenced
        // by an android.resource URI built from the package name and the raw resource id.
        if(Env.isAppBackground() && sharedPreferences.getBoolean("ringOn", true)) {
            mBuilder.setSound(Uri.parse("android.resource://"+Env.getApplication().getPackageName()+"/"+ R.raw.sound_push));
        }
    }

    /**
     * Fixed generic text, not mTitle or mContent; a subclass can override this step to show other
     * text.
     */
    protected  void assembleTickerAndContent() {
        mBuilder.setTicker("您有新消息");
        mBuilder.setContentText("您有新消息");
        mBuilder.setContentTitle("消息");
    }

    protected void assembleContentIntent() {
        String urlString = null;
        // The jump URL is written into extInfo before serialising, so the JSON handed to both
        // intents carries it. Without a push context, urlString stays null and the context extra
        // is null.
        if(mFullContext != null) {
            mFullContext.extInfo.put("url", NotificationConstant.URL_NOTIFY_JUMP);
            urlString = JSON.toJSONString(mFullContext);

        }
        // Tapping the notification starts an ACTION_VIEW activity for URL_NOTIFY_JUMP, limited to
        // this app's package; the subclass then adds its own extras.
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(Intent.ACTION_VIEW);
        broadcastIntent.setPackage(Env.getApplication().getApplicationInfo().packageName);
        broadcastIntent.setData(Uri.parse(NotificationConstant.URL_NOTIFY_JUMP));

        broadcastIntent.putExtra("context", urlString);
        putIntentSendParam(broadcastIntent);
        broadcastIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        // notifyId is computed only for the log line. When conversation is null it is a fresh
        // random number and differs from the id that doNotification posts under.
        int notifyId = generateNotifyId();
        // Random request code between 999900 and 1999899. Distinct codes give each notification
        // its own PendingIntent, so FLAG_UPDATE_CURRENT does not overwrite the extras of one still
        // on screen.
        int requestCode = 999900 + notificationRandom.nextInt(RANDOM_MAX);
        MessageLog.d(TAG, "SendMsgTHread  notifyId=",notifyId,"; requestCode=",requestCode);
        PendingIntent intent = PendingIntent.getActivity(
                Env.getApplication(),
                requestCode,
                broadcastIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(intent);
        // While the app is in the foreground, the notification is posted at minimum priority.
        if (!Env.isAppBackground()) {
            mBuilder.setPriority(Notification.PRIORITY_MIN);
        }
        /*清除通知*/
        Intent delIntent = new Intent();
        delIntent.setAction(NotificationConstant.ACTION_ACCS_MSG);
        delIntent.setPackage(Env.getApplication().getApplicationInfo().packageName);
        delIntent.putExtra("context", urlString);
        // requestCode + 1 keeps the delete broadcast's code apart from the click intent's code;
        // the broadcast carries the same context JSON.
        PendingIntent delPendingIntent = PendingIntent.getBroadcast(
                Env.getApplication(),
                requestCode + 1,
                delIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setDeleteIntent(delPendingIntent);
    }

    protected void assembleExtsJson() {
    }


    /**
     * Posts the built notification and returns its id, which performNotify passes back to its
     * caller. Any exception is logged and swallowed, and the id is still returned even when
     * nothing was shown.
     */
    protected int doNotification() {

        // 模据会话id创建id
        int notifyId = generateNotifyId();
        try {
            NotificationManager manager = MsgNotifyManager.getInstance().getNotifyManager();
            // From API 23 the active notifications can be read. An existing one with the same id
            // means this post replaces it (same conversation), and that case is counted as a fold
            // event.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                StatusBarNotification[] barNotifications = manager.getActiveNotifications();
                for (StatusBarNotification notification : barNotifications) {
                    if (notification.getId() == notifyId) {
                        TBS.Ext.commitEvent("Page_Push", 19999, "msg_flod");
                        break;
                    }
                }
            }
            // Marks the ShowView stage for this push trace before the notification is built and
            // posted.
            if(mParam != null) {
                PushUtility.failLink(mParam.getString("PushTraceId"),"ShowView",null,null ,true);
            }
            Notification notification = mBuilder.build();
            manager.notify(notifyId, notification);
            // pushId has the form sync^channel^messageId with the im_ prefix removed. For example,
            // channel type im_cc and message 42 give sync^cc^42.
            TBS.Ext.commitEvent("Page_Push", 2201, "Page_Push_TBMSGPush_Show", 0, null, new String[]{
                    "showTime=" + System.currentTimeMillis(),"pushId=sync" + '^' + conversation.getChannelType().replace("im_", "") + '^' + getMessageId()});
        } catch (Exception e) {
            MessageLog.e(TAG, e,"msgNotifyError:"+ Log.getStackTraceString(e));
        }
        return notifyId;
    }

    /**
     * Returns the id of the first message in the push context, or an empty string when there is no
     * context or it holds no messages.
     */
    protected String getMessageId() {
        String messageId = "";
        if(mFullContext != null && mFullContext.messages != null && mFullContext.messages.size() != 0) {
            messageId = mFullContext.messages.get(0).getCode().getMessageId();
        }
        return messageId;
    }

    /**
     * A conversation maps to a stable id from its identifier's hashCode, so each new push for it
     * replaces the previous notification. Without a conversation the id is random in 0..999999, so
     * each such push gets its own entry unless two random ids collide.
     */
    protected int generateNotifyId() {
        if(conversation == null) {
            return notificationRandom.nextInt(RANDOM_MAX);
        }else {
            return conversation.getConversationIdentifier().hashCode();
        }
    }

    /**
     * Returns -1 when nothing is posted, either because notifications are switched off or because
     * the user is already in the message list. Otherwise it returns the id from doNotification.
     */
    @Override
    public int performNotify() {
        //1. * 是否打开通知消息总开关,是否接收新消息消息
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(Env.getApplication());
        boolean openService = sharedPreferences.getBoolean("is_OpenService", true);
        // is_OpenService is the global switch and defaults to on; isRemind is the subclass's
        // decision. If either is off, a CheckSwitch failure is recorded and the method stops.
        if (!openService || !isRemind()) {
            Map<String, String> filterExt = PushUtility.createArgs("filter", "convRemindOff");
            filterExt.put("hitFilter","1");
            if(mParam != null) {
                PushUtility.failLink(mParam.getString("PushTraceId"),"CheckSwitch","ConvRemindOff", filterExt, false);
            }
            return -1;
        }
        // Inside the message list only a sound and vibration are played, unless remindType is 2,
        // in which case a full notification is still posted. A missing remindType reads as -1.
        if (MsgNotifyManager.isInMsgCenterListActivity() && 2 != mParam.getInt("remindType",-1)) {
            //正在会话列表中,直接提示音+震动
            VibratorAndMediaManager.getInstance().vibrateAndRing();
            return -1;
        }
        // Passing both checks completes the CheckSwitch stage before assembly starts.
        if(mParam != null) {
            PushUtility.completeLink(mParam.getString("PushTraceId"),"CheckSwitch",null,null);
        }
        //2 * 装配小图标
        assembleSmallAndLargeIcon();
        //3 * 装配自动清除
        assembleAutoCancel();
        //4 * 装配震动
        assembleVibrate();
        //5.* 装配声音
        assembleSound();
        //6.* 装配ticker和内容
        assembleTickerAndContent();
        //7.* 装配点击事件
        assembleContentIntent();
        //7.* 装配扩展信息
        assembleExtsJson();
        // All builder steps are done; CreateView is completed just before posting.
        if(mParam != null) {
            PushUtility.completeLink(mParam.getString("PushTraceId"),"CreateView",null,null);
        }
        //8.* 执行通知
        return doNotification();
    }

    /**
     * Decides whether this push should alert the user; false makes performNotify return -1.
     */
    protected abstract boolean isRemind();

    /**
     * Adds subclass-specific extras to the click intent before it is wrapped in a PendingIntent.
     */
    protected abstract void putIntentSendParam(Intent broadcastIntent);
}
