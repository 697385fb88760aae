/*
 * Posts, cancels and sounds system notifications for notification hints. handleHint stores the
 * event in a field and asks the hint for an action. For SHOW it builds a HintNotification and
 * narrows its ring and vibrate flags. showNotification then throttles rings, builds the
 * Notification, chooses how the sound is played, adds vibration and the badge, and posts through
 * NotificationAgent. On Android O and later buildNotification creates each channel once and
 * records its id in a set that deleteChannelsForAccount prunes. getLogTag, buildChannelId and
 * buildNotification read the stored event, so they work with whichever event handleHint received
 * last.
 */
package com.taobao.daldafen.hint.handlers;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.daldafen.lite.core.base.library.IToolService;
import com.daldafen.lite.core.hint.HintEvent;
import com.daldafen.lite.core.hint.HintNotification;
import com.daldafen.lite.core.hint.IHint;
import com.daldafen.lite.core.hint.SoundPlaySetting;
import com.daldafen.lite.module.account.api.IAccountService;
import com.daldafen.lite.module.core.boot.ServiceManager;
import com.taobao.daldafen.hint.HintManager;
import com.taobao.daldafen.hint.NotificationAgent;
import com.taobao.daldafen.hint.appinfo.AppContext;
import com.taobao.daldafen.hint.setttings.NoticeExtSettingManager;
import com.taobao.daldafen.hint.sound.NotificationSoundPlayer;
import com.taobao.daldafen.hint.sound.SoundPlayer;
import com.taobao.daldafen.hint.utils.LogUtil;
import com.taobao.daldafen.hint.utils.NotificationIconCompat;
import com.taobao.daldafen.hint.utils.ShortcutBadgerUtils;
import com.taobao.daldafen.hint.utils.SoundPlaySettingUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class NotificationHintHandler {

    protected NotificationSoundPlayer notificationSoundPlayer;
    protected SoundPlayer soundPlayer;
    protected AudioManager audioManager;
    protected NoticeExtSettingManager settingManager;
    /**
     * Uptime in ms of the last ring that was allowed, compared against by the 500 ms throttle.
     */
    private long lastRingTime;
    /**
     * Event of the latest handleHint call; helper methods read it instead of taking it as a
     * parameter.
     */
    private HintEvent event;
    /**
     * Ids of the channels this instance has created; every access synchronizes on the set itself.
     */
    private Set<String> channelIds;
    /**
     * Static, so it is shared by all instances; it is set on the first styled build when the SDK
     * is above 24 and is never reset.
     */
    public static boolean sdkAbove24 = false;

    private static class NotificationHandlerHolder {
        private static NotificationHintHandler instance = new NotificationHintHandler();
    }

    public static NotificationHintHandler getInstance() {
        return NotificationHandlerHolder.instance;
    }

    /**
     * Public, so instances besides the shared one can exist, each with its own channel id set and
     * ring throttle.
     */
    public NotificationHintHandler() {
        notificationSoundPlayer = NotificationSoundPlayer.getInstance();
        settingManager = new NoticeExtSettingManager();
        List<NotificationChannelGroup> groups = new ArrayList<>();
        channelIds = new HashSet<>();
    }

    private String getLogTag() {
        if (event != null) {
            // For an event of type 3 and subtype 5 this gives "NotificationHintHandler_3_5".
            return NotificationHintHandler.class.getSimpleName() + "_" + event.getType() + "_" + event.getSubType();
        }
        return NotificationHintHandler.class.getSimpleName();
    }

    public void handleHint(IHint hints, HintEvent event) {
        this.event = event;
        IHint.NotificationHint notificationHint = (IHint.NotificationHint) hints;
        // An action not listed in the switch leaves notifications and sounds untouched.
        IHint.NotificationHint.HintAction hintAction = notificationHint.decideAction(event);
        switch (hintAction) {
            case SHOW:
                HintNotification hintNotification = notificationHint.buildNotification(event);
                if (hintNotification == null) {
                    LogUtil.logDebug(getLogTag(), "notification is null, id:" + event.accountId);
                    break;
                }
                // The flags must be narrowed before showNotification reads needRing and
                // needVibrate, so this call has to come first.
                applySystemRingerMode(event.accountId, hintNotification);
                String title = hintNotification.title;
                if (title != null && title.startsWith("系统消息")) {
                    long currentTime = System.currentTimeMillis();
                }
                showNotification(notificationHint, event, hintNotification);
                // Runs after the notification has already been handed to NotificationAgent.
                notificationHint.customizeNotification(event, hintNotification);
                break;
            case CANCEL:
                // The hint type is boxed to Integer for the agent, and the same notification id
                // stops the matching sound in the player.
                NotificationAgent.getInstance().cancelNotificationId(event.accountId, Integer.valueOf(((IHint) notificationHint).getHintType()), notificationHint.getNotificationId(event));
                notificationSoundPlayer.stopByNotifyId(notificationHint.getNotificationId(event));
                break;
            case CANCEL_ALL:
                // With no account id, every notification of this hint type is cancelled; with one,
                // only that account's notifications are.
                if (TextUtils.isEmpty(event.accountId)) {
                    NotificationAgent.getInstance().cancelByColumn(Integer.valueOf(((IHint) notificationHint).getHintType()));
                } else {
                    NotificationAgent.getInstance().cancelByKey(event.accountId, Integer.valueOf(((IHint) notificationHint).getHintType()));
                }
                notificationSoundPlayer.stopByHintEvent(notificationHint.getHintType());
                break;
        }
    }

    private void markSdkAbove24(Notification notification) {
        if((Build.VERSION.SDK_INT > 24) && (!sdkAbove24)) {
            sdkAbove24 = true;
        }
    }

    /**
     * Example of the throttle below Android N: a ring at uptime 1200 ms after one at 1000 ms is
     * 200 ms apart, so needRing is cleared and the post is silent. lastRingTime stays 1000, so the
     * next ring is allowed from 1500 on.
     */
    private void showNotification(IHint.NotificationHint notificationHint, HintEvent event, HintNotification hintNotification) {
        // rings closer than 500 ms apart are dropped below Android N
        long now = SystemClock.uptimeMillis();
        boolean tooFast = Build.VERSION.SDK_INT < Build.VERSION_CODES.N && now - lastRingTime < 500;
        if (hintNotification.needRing && !tooFast) {
            lastRingTime = now;
        } else {
            if(tooFast){
                LogUtil.logDebug(getLogTag(),"ring too fast, ignore.");
            }
            hintNotification.needRing = false;
        }
        IAccountService iAccountService = ServiceManager.getService(IAccountService.class);
        long userId = 0;
        if (iAccountService != null) {
            userId = iAccountService.getUserIdByLongNick(event.accountId);
        }
        // Built after the throttle, so needRing already reflects it; on O and later the channel
        // chosen here depends on the narrowed flags.
        Notification notification = buildNotification(notificationHint, hintNotification, userId);
        if (hintNotification.needRing) {
            // In-app playback leaves the notification's sound and defaults as built.
            if (HintManager.getInstance().isPlaySoundInApp()) {
                if (soundPlayer == null) {
                    soundPlayer = SoundPlayer.getInstance();
                }
                soundPlayer.playSoundByType3(SoundPlaySetting.BizType.valueOf(hintNotification.ringSoundType), userId);
            } else {
                applyRingtone(userId, notification, event, hintNotification.ringSoundType);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && hintNotification.needHeadUp) {
                }
                // On O and later, with isChannelSupported returning false, the player takes over
                // and the notification's own sound is cleared whether or not playback started.
                // Before O the sound is cleared only when playNotification returns true, so the
                // sound set by applyRingtone remains as a fallback.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if(!isChannelSupported()){
                        notificationSoundPlayer.playNotification(event.getSubType(), notificationHint.getNotificationId(event), notification);
                        notification.defaults &= ~Notification.DEFAULT_SOUND;
                        notification.sound = null;
                    }
                } else {
                    if (notificationSoundPlayer.playNotification(event.getSubType(), notificationHint.getNotificationId(event), notification)) {
                        notification.defaults &= ~Notification.DEFAULT_SOUND;
                        notification.sound = null;
                    }
                }
            }
        } else {
            // No ring, so any sound is stripped and the post is silent.
            notification.defaults &= ~Notification.DEFAULT_SOUND;
            notification.sound = null;
        }


        LogUtil.logDebug(getLogTag(), "ring:" + hintNotification.needRing + ", vibrate:" + hintNotification.needVibrate);

        if (hintNotification.needVibrate) {
            enableVibration(notification);
        }

        // The badge is skipped when the account service is missing. The badge only applies to the
        // foreground account.
        if (hintNotification.needBadger && iAccountService != null && userId == iAccountService.getForeAccountUserId()) {
            ShortcutBadgerUtils.applyCount(AppContext.getContext(), notification, hintNotification.badgerCount);
        }

        // A posting failure is logged and swallowed, so handleHint still goes on to
        // customizeNotification.
        try {
            NotificationAgent.getInstance().showNotification(event.accountId, Integer.valueOf(notificationHint.getHintType()), notificationHint.getNotificationId(event), notification);
        } catch (Throwable t) {
            LogUtil.logError(getLogTag(), "notify error:" + t.getMessage(), t);
        }
    }

    private boolean isChannelSupported() {
        return false;
    }

    /**
     * Id 9521 always shares a single channel. Other ids split by vibration, e.g. id 7 with
     * vibration gives "com.taobao.daldafen;7;1".
     */
    private String buildChannelId(IHint.NotificationHint notificationHint, HintNotification hintNotification, Uri uri){
        // The uri hash appears only in the third id form; a null uri counts as 0.
        int uriHashCode = uri!= null ? uri.hashCode() : 0;

        String channelId;
        if(notificationHint.getNotificationId(event) == 9521){
            channelId = "com.taobao.daldafen;" + 9521;
        } else if(!isChannelSupported()){
            channelId = "com.taobao.daldafen;" + notificationHint.getNotificationId(event)
                    + ";" + (hintNotification.needVibrate ? 1 : 0);
        } else {
            channelId = "com.taobao.daldafen;" + notificationHint.getNotificationId(event)
                    + "@" + uriHashCode
                    + ";" + (hintNotification.needRing ? 1 : 0) + (hintNotification.needVibrate ? 1 : 0);
        }
        LogUtil.logInfo(getLogTag(),"channelId:" + channelId + "   " + notificationHint);
        return channelId;
    }

    /**
     * On O and later a channel is resolved first. The sound setting is looked up by ring type,
     * user and the event's tp parameter, and falls back to the default notification uri. The id
     * from buildChannelId is then created in the system if this instance has not made it yet. The
     * builder is filled from the HintNotification on every version.
     */
    private Notification buildNotification(IHint.NotificationHint notificationHint, HintNotification hintNotification, long userId) {
        SoundPlaySetting setting;
        String channelId;
        android.support.v4.app.NotificationCompat.Builder builder;
        Notification notification;
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setting = settingManager.getSettingWithSound(SoundPlaySetting.BizType.valueOf(hintNotification.ringSoundType), userId, event.param.getString("tp"));
            LogUtil.logDebug(getLogTag(), "set ring: " + setting.resourceType + ", " + setting.path);
            uri = SoundPlaySettingUtil.getSoundUri(setting.resourceType, setting);
            if (uri == null) {
                uri = Settings.System.DEFAULT_NOTIFICATION_URI;
            }
            channelId = buildChannelId(notificationHint,hintNotification,uri);
            boolean shouldCreate = false;
            // Only the lookup is locked; the channel is created outside the lock and the id is
            // added in a second locked block.
            synchronized (channelIds) {
                if (!channelIds.contains(channelId)) {
                    shouldCreate = true;
                }
            }

            if (shouldCreate) {
                // Either flag gives a high-importance channel; for example, needRing false with
                // needVibrate true still gets IMPORTANCE_HIGH. Android fixes these settings when a
                // channel is created, which is why vibration is part of the id.
                int importance = hintNotification.needRing || hintNotification.needVibrate ? NotificationManager.IMPORTANCE_HIGH : NotificationManager.IMPORTANCE_LOW;
                String notiTag = notificationHint.getNotificationTag(event);
                if(TextUtils.isEmpty(notiTag)){
                    // A hint with no tag gets a fixed default channel name.
                    notiTag = "淘小铺通知";
                }
                NotificationChannel notificationChannel = new NotificationChannel(channelId, notiTag, importance);
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.GREEN);

                notificationChannel.setShowBadge(true);
                notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                notificationChannel.setDescription("淘小铺通知渠道");

                notificationChannel.setBypassDnd(true);

                // 创建声音一致的通道
                if(hintNotification.needRing && isChannelSupported()) {
                    notificationChannel.setSound(uri,
                            new AudioAttributes.Builder()
                                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                                    .build());
                    LogUtil.logDebug(getLogTag(),"setSound:" + notificationHint + " " + uri.toString());
                } else {
                    // With channel sound off, any ring on O and later comes from
                    // NotificationSoundPlayer in showNotification.
                    notificationChannel.setSound(null, null);
                    LogUtil.logDebug(getLogTag(),"setSound null: "+ "  " + notificationHint);
                }
                if (hintNotification.needVibrate) {
                    notificationChannel.enableVibration(true);
                    notificationChannel.setVibrationPattern(new long[]{100,200,300,400,500});
                } else {
                    notificationChannel.enableVibration(false);
                }

                // Grouping by account id is what lets deleteChannelsForAccount find the channel
                // later; a null or empty id leaves it ungrouped.
                String group = event.accountId;
                if (group != null && group.length() > 0) {
                    NotificationChannelGroup notificationChannelGroup = new NotificationChannelGroup(group, group);
                    NotificationAgent.getInstance().getNotificationManager().createNotificationChannelGroup(notificationChannelGroup);
                    notificationChannel.setGroup(group);
                }

                NotificationAgent.getInstance().getNotificationManager().createNotificationChannel(notificationChannel);
                synchronized (channelIds) {
                    channelIds.add(channelId);
                }
            }

            // The builder is bound to the resolved channel; before O the plain builder is used and
            // no channel applies.
            builder = new android.support.v4.app.NotificationCompat.Builder(AppContext.getContext(), channelId);
        } else {
            builder = new android.support.v4.app.NotificationCompat.Builder(AppContext.getContext());
        }


        builder.setSmallIcon(hintNotification.smallIcon)
                .setContentTitle(hintNotification.title)
                .setContentText(hintNotification.content)
                .setTicker(hintNotification.ticker)
                .setAutoCancel(true)
                .setContentIntent(hintNotification.pendingIntent)
                .setDeleteIntent(hintNotification.deleteIntent)
                .setOngoing(hintNotification.needOngoing);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
            builder.setFullScreenIntent(null, true);
        }

        RemoteViews contentView = hintNotification.contentView;
        if (contentView != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                builder.setCustomContentView(contentView);
            } else {
                builder.setContent(contentView);
            }
        }

        // Non-ongoing notifications get lights as their only default, so sound and vibration are
        // added later by applyRingtone and enableVibration.
        if (!hintNotification.needOngoing) {
            builder.setDefaults(Notification.DEFAULT_LIGHTS);
        }

        Bitmap bitmap = hintNotification.largeIcon;
        if (bitmap != null) {
            builder.setLargeIcon(bitmap);
        } else {
            // A hint without its own large icon falls back to the shared one from
            // NotificationIconCompat.
            builder.setLargeIcon(NotificationIconCompat.getLargeIcon());
        }


        long showTime = hintNotification.when;
        // A when of 0 or less keeps the builder's default timestamp.
        if (showTime > 0) {
            builder.setWhen(showTime);
        }

        if (hintNotification.needHeadUp) {
            builder.setPriority(NotificationCompat.PRIORITY_HIGH).setCategory(NotificationCompat.CATEGORY_MESSAGE);
        }

        IToolService toolService = ServiceManager.getService(IToolService.class);
        // Style 1 gets the decorated custom view style on N and later, except where IToolService
        // reports one of the three device checks. Any positive style also runs markSdkAbove24.
        if (hintNotification.style > 0 && toolService != null) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                && !toolService.isXiaomiLauncher()
                && !toolService.isOPPO()
                && !toolService.isMEIZU()
                && hintNotification.style == 1) {
                builder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
            }
            notification = builder.build();
            markSdkAbove24(notification);
        } else {
            notification = builder.build();
        }

        return notification;
    }

    private void enableVibration(Notification notification) {
        if (notification != null) {
            notification.defaults |= Notification.DEFAULT_VIBRATE;
        }
    }

    /**
     * An unresolved uri falls back to DEFAULT_SOUND instead; showNotification may later clear
     * either one.
     */
    private void applyRingtone(long userId, Notification notification, HintEvent event, int ringSoundType) {
        SoundPlaySetting setting = settingManager.getSettingWithSound(SoundPlaySetting.BizType.valueOf(ringSoundType), userId, event.param.getString("tp"));
        LogUtil.logDebug(getLogTag(), "set ring: " + setting.resourceType + ", " + setting.path);
        Uri uri = SoundPlaySettingUtil.getSoundUri(setting.resourceType, setting);
        if (uri == null) {
            notification.defaults |= Notification.DEFAULT_SOUND;
        } else {
            notification.sound = uri;
        }
    }

    /**
     * Narrows the flags in the same way as the ringer-mode step for non-UI hints: &= false clears
     * and &= true keeps. A user id of 0 falls back to the foreground account. For example, with
     * both flags true in vibrate mode, needRing ends false and needVibrate stays true. An
     * exception is logged and leaves the flags as far as they had been narrowed.
     */
    private void applySystemRingerMode(String accountId, HintNotification notification) {
        try {
            if (audioManager == null) {
                audioManager = (AudioManager) AppContext.getContext().getSystemService(Context.AUDIO_SERVICE);
            }
            IAccountService iAccountService = ServiceManager.getService(IAccountService.class);
            long userId = 0;
            if(iAccountService != null){
                userId = iAccountService.getUserIdByLongNick(accountId);
            }
            if (userId == 0) {
                userId = iAccountService.getForeAccountUserId();
            }
            if (!settingManager.isEnabled(userId)) {
                LogUtil.logDebug(getLogTag(), "no disturb mode, no ring.");
                notification.needRing &= false;
                notification.needVibrate &= false;
            } else {
                int audioMode = audioManager.getRingerMode();
                LogUtil.logDebug(getLogTag(), "audio mode:" + audioMode);
                switch (audioMode) {
                    case AudioManager.RINGER_MODE_SILENT:
                        notification.needRing &= false;
                        notification.needVibrate &= false;
                        break;
                    case AudioManager.RINGER_MODE_NORMAL:
                        notification.needRing &= true;
                        notification.needVibrate &= true;
                        break;
                    case AudioManager.RINGER_MODE_VIBRATE:
                        notification.needRing &= false;
                        notification.needVibrate &= true;
                        break;
                }
            }
            // Only the ring is switched off here, so vibration can still happen.
            if (HintManager.getInstance().isSoundDisabled()) {
                notification.needRing &= false;
                LogUtil.logDebug(getLogTag(), "hintManager disable sound.");
            }
        } catch (Exception e) {
            LogUtil.logError(getLogTag(), "checkSystemNotifyMode() failed!", e);
        }
    }

    /**
     * Built ids do not hold the account id, so the channels that were created in the account's
     * group are deleted.
     */
    public void deleteChannelsForAccount(String accountId){
        // Channels exist only from O on, so earlier versions have nothing to delete.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            synchronized (channelIds) {
                Iterator<String> iterator = channelIds.iterator();
                while(iterator.hasNext()) {
                    String channelId = iterator.next();
                    NotificationChannel channel = NotificationAgent.getInstance().getNotificationManager().getNotificationChannel(channelId);
                    // An id whose channel no longer exists in the system is kept in the set.
                    if(channel != null && accountId.equals(channel.getGroup())){
                        NotificationAgent.getInstance().getNotificationManager().deleteNotificationChannel(channelId);
                        // Removing through the iterator lets the set shrink during the loop
                        // without a ConcurrentModificationException.
                        iterator.remove();
                    }
                }
            }
        }
    }

}
