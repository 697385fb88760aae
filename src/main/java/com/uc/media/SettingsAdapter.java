/*
 * Implements Settings on the GlobalSettings singleton. The int, float and boolean getters return
 * the global value and do not use defValue. The String getter returns defValue when the stored
 * value is null or empty.
 */
package com.uc.media;

import android.text.TextUtils;

import org.chromium.base.global_settings.GlobalSettings;

final class SettingsAdapter implements Settings {
    public final int get(String key, int defValue) {
        return GlobalSettings.getInstance().getIntValue(key);
    }

    public final float get(String key, float defValue) {
        return GlobalSettings.getInstance().getFloatValue(key);
    }

    public final boolean get(String key, boolean defValue) {
        return GlobalSettings.getInstance().getBoolValue(key);
    }

    public final String get(String key, String defValue) {
        String value = GlobalSettings.getInstance().getStringValue(key);
        // For example, an empty stored string yields defValue, so get("crsp_mpplgs", "") gives "".
        return TextUtils.isEmpty(value)?defValue:value;
    }
}
