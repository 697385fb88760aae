package com.taobao.message.uikit.media.expression;

import com.taobao.message.kit.config.ConfigCenterManager;

/**
 * Which generation of the system emotions the chat uses, from the business switches of the
 * config center ("useEmotionV2", off unless set to "1").
 */
public class EmotionConfiger {
    public static final EmotionConfiger INSTANCE = new EmotionConfiger();

    private EmotionConfiger() {
    }

    public boolean useEmotionV2() {
        return "1".equals(ConfigCenterManager.getConfig(ConfigCenterManager.ORANGE_CONFIG_BUSINESS, "useEmotionV2", "0"));
    }
}
