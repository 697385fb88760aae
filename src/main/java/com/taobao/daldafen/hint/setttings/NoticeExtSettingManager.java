package com.taobao.daldafen.hint.setttings;

import com.daldafen.lite.core.hint.SoundPlaySetting;

/**
 * Thin wrapper that forwards sound setting lookups to the NoticeSettingsManager singleton.
 */
public class NoticeExtSettingManager {
    NoticeSettingsManager settingsManager = NoticeSettingsManager.getInstance();

    public NoticeExtSettingManager() {

    }

    /**
     * 获取某个账户的声音设置信息
     * 
     * @param bizType 消息类型
     * @return SoundPlaySetting
     */
    public SoundPlaySetting getSetting(SoundPlaySetting.BizType bizType, long uid) {
        return settingsManager.getSetting(bizType, uid);
    }

    /**
     * 获取带指定声音的设置
     *
     * @param bizType
     * @param uid
     * @param pushsound
     * @return SoundPlaySetting
     */
    public SoundPlaySetting getSettingWithSound(SoundPlaySetting.BizType bizType, long uid, String pushsound) {
        // pushsound is only handed on. The manager uses it solely in its fallback path.
        return settingsManager.getSettingWithSound(bizType, uid, pushsound);
    }

    /**
     * @param uid
     * @return 始终为true
     */
    public boolean isEnabled(long uid) {
        // uid is ignored, so notices are never switched off per account.
        return true;
    }
}
