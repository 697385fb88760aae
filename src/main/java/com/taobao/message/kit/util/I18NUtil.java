package com.taobao.message.kit.util;

import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.provider.Language;

/**
 * Returns the current Language as reported by ConfigManager's multi-language provider.
 */
public class I18NUtil {

    public static Language getCurrentLanguage(){
        return ConfigManager.getInstance().getMultiLanguageProvider().getCurrentLanguage();
    }
}
