/*
 * Singleton that builds a sound setting per request. DEFAULT_MSG picks the sound id dingdong and
 * every other biz type gets null. A setting that fails to parse is replaced by
 * getFallbackSetting's result.
 */
package com.taobao.daldafen.hint.setttings;

import com.daldafen.lite.core.hint.SoundPlaySetting;

/**
 * 通知声音设置管理器（单例）
 */
public class NoticeSettingsManager {

    public static NoticeSettingsManager getInstance() {
        return NoticeSettingsHolder.instance;
    }

    /**
     * Class initialisation runs once, so every caller shares this instance.
     */
    private static class NoticeSettingsHolder {
        private static final NoticeSettingsManager instance = new NoticeSettingsManager();
    }

    private NoticeSettingsManager() {
    }

    /**
     * 通过提示类型，来获得某个提示的声音设置
     *
     * @param bizType 消息类型
     * @param uid
     * @return SoundPlaySetting
     */
    public SoundPlaySetting getSetting(SoundPlaySetting.BizType bizType, long uid) {
        return getSettingWithSound(bizType, uid, null);
    }

    public SoundPlaySetting getSettingWithSound(SoundPlaySetting.BizType bizType, long uid, String pushsound) {
        SoundPlaySetting setting = null;
        String soundId;
        switch (bizType) {
            case DEFAULT_MSG:
                soundId = "dingdong";
                break;
            default:
                soundId = null;
                break;
        }

        // A fresh object on each call, so callers may change it without affecting anyone else.
        setting = new SoundPlaySetting();
        setting.bizType=bizType;
        if (!setting.parseSoundSettings(soundId)) {
            return getFallbackSetting(bizType, pushsound);
        }

        return setting;
    }

    /**
     * Returns null for every input, so a failed parse makes both getters return null.
     */
    public static SoundPlaySetting getFallbackSetting(SoundPlaySetting.BizType bizType, String pushsound) {
        return null;

    }

}
