/*
 * Turns a non-UI hint's answer to an event into vibration and sound. handleHint lets the hint
 * return a HintInfo. applySystemRingerMode then narrows its two flags using the user's notice
 * setting, the system ringer mode and the global sound switch. A set reloadRequired flag vibrates
 * for 500 ms, and a set consumed flag plays the IM_P2P sound for the event's uid, either in-app or
 * through the notification player as HintManager decides. Players, the audio manager, the vibrator
 * and the setting manager are created on first need and kept in fields of the single instance.
 */
package com.taobao.daldafen.hint.handlers;

import android.content.Context;
import android.media.AudioManager;
import android.os.Vibrator;

import com.daldafen.lite.core.hint.HintEvent;
import com.daldafen.lite.core.hint.IHint;
import com.daldafen.lite.core.hint.SoundPlaySetting;
import com.daldafen.lite.module.account.api.IAccountService;
import com.daldafen.lite.module.core.boot.ServiceManager;
import com.taobao.daldafen.hint.HintManager;
import com.taobao.daldafen.hint.appinfo.AppContext;
import com.taobao.daldafen.hint.setttings.NoticeExtSettingManager;
import com.taobao.daldafen.hint.sound.NotificationSoundPlayer;
import com.taobao.daldafen.hint.sound.SoundPlayer;
import com.taobao.daldafen.hint.utils.LogUtil;

public class NonUIHintHandler {

    private AudioManager audioManager;
    private Vibrator vibrator;
    private SoundPlayer soundPlayer;
    private NotificationSoundPlayer notificationSoundPlayer;
    private NoticeExtSettingManager settingManager;

    private static class NonUIHandlerHolder {
        private static NonUIHintHandler instance = new NonUIHintHandler();
    }

    public static NonUIHintHandler getInstance() {
        return NonUIHandlerHolder.instance;
    }

    private NonUIHintHandler() {
    }

    public void handleHint(IHint hints, HintEvent event) {
        IHint.NonUIHint nonUIHint = (IHint.NonUIHint) hints;
        IHint.NonUIHint.HintInfo hintInfo = nonUIHint.handleEvent(event);
        // Narrowing can only clear flags, so when both are already false the step is skipped.
        if (hintInfo.consumed || hintInfo.reloadRequired) {
            applySystemRingerMode(event, hintInfo);
        }
        if (hintInfo.reloadRequired) {
            vibrate();
        }
        if (hintInfo.consumed) {
            if (soundPlayer == null) {
                soundPlayer = SoundPlayer.getInstance();
            }
            if (notificationSoundPlayer == null) {
                notificationSoundPlayer = NotificationSoundPlayer.getInstance();
            }
            long userId = 0;
            // The sound is keyed by the uid in the event's param bundle, not by the account id
            // that applySystemRingerMode resolves.
            userId = event.param.getLong("uid");
            if (HintManager.getInstance().isPlaySoundInApp()) {
                soundPlayer.playSoundByType3(SoundPlaySetting.BizType.IM_P2P, userId);
            } else {
                notificationSoundPlayer.playSoundByType2(SoundPlaySetting.BizType.IM_P2P, userId);
            }
        }
    }

    /**
     * Flags are only ever cleared here: x &= false always gives false, and x &= true keeps x. For
     * example, with both flags true and the phone in vibrate mode, consumed ends false and
     * reloadRequired stays true, so the phone vibrates with no sound. An exception is logged and
     * leaves the flags as they stood when it was thrown.
     */
    private void applySystemRingerMode(HintEvent event, IHint.NonUIHint.HintInfo hintInfo) {
        try {
            if (settingManager == null) {
                settingManager = new NoticeExtSettingManager();
            }
            if (audioManager == null) {
                audioManager = (AudioManager) AppContext.getContext().getSystemService(Context.AUDIO_SERVICE);
            }
            IAccountService iAccountService = ServiceManager.getService(IAccountService.class);
            long userId = 0;
            // Without the account service, userId stays 0 and the setting is checked for user 0.
            if (iAccountService != null) {
                userId = iAccountService.getUserIdByLongNick(event.accountId);
            }
            if (!settingManager.isEnabled(userId)) {
                hintInfo.consumed &= false;
                hintInfo.reloadRequired &= false;
            } else {
                int audioMode = audioManager.getRingerMode();
                // A ringer mode other than the three listed leaves both flags unchanged.
                switch (audioMode) {
                    case AudioManager.RINGER_MODE_SILENT:
                        hintInfo.consumed &= false;
                        hintInfo.reloadRequired &= false;
                        break;
                    case AudioManager.RINGER_MODE_NORMAL:
                        hintInfo.consumed &= true;
                        hintInfo.reloadRequired &= true;
                        break;
                    case AudioManager.RINGER_MODE_VIBRATE:
                        hintInfo.consumed &= false;
                        hintInfo.reloadRequired &= true;
                        break;
                }
            }
            // The global switch clears only the sound flag, so vibration can still happen.
            if (HintManager.getInstance().isSoundDisabled()) {
                hintInfo.consumed &= false;
            }
        } catch (Exception e) {
            LogUtil.logError(getClass().getSimpleName(), "checkSystemNotifyMode() failed!", e);
        }
    }


    private void vibrate() {
        if (vibrator == null) {
            // If the lookup gives null, the field stays null and the lookup is tried again on the
            // next call.
            vibrator = (Vibrator) AppContext.getContext().getSystemService(Context.VIBRATOR_SERVICE);
        }
        if (vibrator != null) {
            vibrator.vibrate(500);
        }
    }
}
