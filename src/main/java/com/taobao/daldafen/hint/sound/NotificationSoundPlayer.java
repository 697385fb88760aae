/*
 * Plays notification sounds through one shared MediaPlayer held by a singleton, throttling bursts
 * of requests. playNotification can fill in the default ringtone, records the hint event and
 * notification id as pending, and hands the URI to playSound. playSound starts playback only when
 * idle and at least 1000 ms after the last accepted call. It copies the pending ids into the
 * playing ids, so the stop methods halt only sound started for that id. playSoundByType2 resolves
 * the URI from the user's sound setting instead.
 */
package com.taobao.daldafen.hint.sound;

import android.app.Notification;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;

import com.daldafen.lite.core.hint.R;
import com.daldafen.lite.core.hint.SoundPlaySetting;
import com.taobao.daldafen.hint.appinfo.AppContext;
import com.taobao.daldafen.hint.setttings.NoticeExtSettingManager;
import com.taobao.daldafen.hint.utils.LogUtil;
import com.taobao.daldafen.hint.utils.SoundPlaySettingUtil;

/**
 * 通知声音播放器
 */
public class NotificationSoundPlayer {
    /**
     * True when nothing accepted is playing. playSound clears it while starting a sound;
     * completion, either stop method, a setup failure or a skipped request sets it again.
     */
    private volatile boolean isIdle = true;
    /**
     * elapsedRealtime of the last call that passed the early check, whether or not it played. Its
     * start value of 0 lets the first call play.
     */
    private long lastPlayTime;

    private static final Object lock = new Object();
    private MediaPlayer mediaPlayer = null;
    private NoticeExtSettingManager settingManager = new NoticeExtSettingManager();

    /**
     * Ids of the current sound, copied from the pending pair at start and reset to 0 on
     * completion.
     */
    private volatile int soundPlayNotifyId = 0;
    private volatile int soundPlayHintEvent = 0;
    /**
     * Written by playNotification just before it calls playSound.
     */
    private int pendingHintEvent = 0;
    private int pendingNotifyId = 0;

    private NotificationSoundPlayer() {
        mediaPlayer = new MediaPlayer();
    }

    private static class NotificationSoundPlayerHolder {
        private static final NotificationSoundPlayer instance = new NotificationSoundPlayer();
    }

    public static NotificationSoundPlayer getInstance() {
        return NotificationSoundPlayerHolder.instance;
    }

    /**
     * 摩托罗拉机型在API 22以上不使用铃声音频流
     * @return 是否使用铃声音频流
     */
    private boolean needsRingStreamType() {
        boolean motorola = "motorola".equalsIgnoreCase(Build.MANUFACTURER);
        // False only when the manufacturer string matches and the SDK is above 22. On such a
        // device at API 23, setAudioStreamType is skipped.
        boolean ringType = !motorola || Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1;
        return ringType;
    }


    /**
     * 暂停"声音播放"动作
     *
     * @param notifyId
     */
    public void stopByNotifyId(int notifyId) {
        // Stops only when something is playing and it was started for this notification id;
        // otherwise the call does nothing.
        if (mediaPlayer != null && mediaPlayer.isPlaying() && notifyId == soundPlayNotifyId) {
            mediaPlayer.stop();
            isIdle = true;
        }
    }

    /**
     * 播放系统通知
     *
     * @param notification
     */
    public boolean playNotification(int hintEvent, int notifyId, Notification notification) {
        // Mutates the passed notification: a null sound with DEFAULT_SOUND set becomes the system
        // default notification ringtone URI.
        if (notification.sound == null && (notification.defaults & Notification.DEFAULT_SOUND) != 0) {
            notification.sound = RingtoneManager.getActualDefaultRingtoneUri(AppContext.getContext(), RingtoneManager.TYPE_NOTIFICATION);

            // No default ringtone exists, so this returns false before the pending ids are
            // touched.
            if (notification.sound == null) {
                //没有系统通知铃声
                return false;
            }
        }
        pendingHintEvent = hintEvent;
        pendingNotifyId = notifyId;
        return playSound(notification.sound);
    }

    /**
     * 播放声音
     *
     * @param uri 播放信息
     */
    public boolean playSound(Uri uri) {
        // Busy and under 3000 ms since the last accepted call reports success without playing.
        // Busy at 1200 ms returns here. Busy at 4000 ms goes on, but needRing stays false, so the
        // call only marks the player idle.
        if (!isIdle && SystemClock.elapsedRealtime() - lastPlayTime < 3000) {
            LogUtil.logDebug("NotificationSoundPlayer","playSound return");
            return true;
        }

        synchronized (lock) {
            boolean needRing = false;
            //只有播放声音前才做判断
            long cTime = SystemClock.elapsedRealtime();
            // Needs both idle state and a 1000 ms gap. An idle call 500 ms after the last plays
            // nothing yet still moves lastPlayTime forward, restarting the window.
            if (isIdle && cTime - lastPlayTime >= 1000) {
                needRing = true;
            }
            isIdle = false;
            lastPlayTime = cTime;
            LogUtil.logDebug("NotificationSoundPlayer","sound:" + uri + ", needRing:" + needRing);
            if (needRing) {
                mediaPlayer.reset();
                try {
                    boolean ringType = needsRingStreamType();
                    if (ringType) {
                        LogUtil.logDebug("NotificationSoundPlayer","use ring sound.");
                        mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
                    }
                    if (uri != null) {
                        // Copied before start so the stop methods match this playback.
                        soundPlayHintEvent = pendingHintEvent;
                        soundPlayNotifyId = pendingNotifyId;
                        mediaPlayer.setDataSource(AppContext.getContext(), uri);

                        mediaPlayer.prepare();
                        // Completion frees the player and clears the ids, so later stop calls no
                        // longer match.
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                isIdle = true;
                                soundPlayHintEvent = 0;
                                soundPlayNotifyId = 0;
                                LogUtil.logDebug("NotificationSoundPlayer","mediaPlayer.complete()");
                            }
                        });
                        LogUtil.logDebug("NotificationSoundPlayer","mediaPlayer.start():" + uri + ", soundPlayNotifyId:" + soundPlayNotifyId +
                                ", soundPlayHintEvent:" + soundPlayHintEvent);
                        mediaPlayer.start();
                    }
                } catch (Exception e) {
                    LogUtil.logError("NotificationSoundPlayer","exception:" + uri, e);
                    // Any setup or start failure frees the player for the next call and reports
                    // false.
                    isIdle = true;
                    return false;
                }

            } else {
                isIdle = true;
            }
            return true;
        }
    }

    /**
     * 根据声音设置播放声音
     *
     * @param bizType 播放信息
     * @param uid
     */
    public void playSoundByType2 ( SoundPlaySetting.BizType bizType , long uid){
        // With NoticeSettingsManager behind it, this is null whenever the setting fails to parse.
        SoundPlaySetting setting = settingManager.getSetting(bizType, uid);
        LogUtil.logDebug("NotificationSoundPlayer","playSoundByType(), PlaySoundType: " + bizType + "   SoundPlaySetting:" + setting);

        Uri uri = null;
        if (setting != null) {
            uri = SoundPlaySettingUtil.getSoundUri(setting.resourceType, setting);
            if (uri == null) { // 当找不到的时候设置为系统默认
                uri = RingtoneManager.getActualDefaultRingtoneUri(AppContext.getContext(), RingtoneManager.TYPE_NOTIFICATION);
            }
        } else {
            // Without a setting, only SYSTEM_MSG and IM_P2P get a sound: the default notification
            // ringtone, or the bundled dingdong resource through an android.resource URI. Other
            // types stay silent.
            switch (bizType) {
                case SYSTEM_MSG:
                    uri = RingtoneManager.getActualDefaultRingtoneUri(AppContext.getContext(), RingtoneManager.TYPE_NOTIFICATION);
                    break;
                case IM_P2P:
                    uri = Uri.parse("android.resource://" + AppContext.getContext().getPackageName() + "/" + R.raw.dingdong);
                    break;
            }
        }
        if (uri != null) {
            playSound(uri);
        }
    }

    /**
     * 暂停"声音播放"动作
     *
     * @param hintEvent
     */
    public void stopByHintEvent(int hintEvent) {
        // Same rule as stopByNotifyId, matched on the hint event instead.
        if (mediaPlayer != null && mediaPlayer.isPlaying() && hintEvent == soundPlayHintEvent) {
            mediaPlayer.stop();
            isIdle = true;
        }
    }
}
