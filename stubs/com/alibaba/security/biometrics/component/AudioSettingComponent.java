// Stand-in for the liveness SDK's sound setting: the user's choice, kept in the app's preferences.
package com.alibaba.security.biometrics.component;

import android.content.Context;
import android.content.SharedPreferences;

public class AudioSettingComponent {

    private static final String PREFS = "biometrics_audio";
    private static final String KEY_SOUND = "sound_enabled";

    private SharedPreferences preferences;

    public void attach(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public boolean isSoundEnabled() {
        return preferences == null || preferences.getBoolean(KEY_SOUND, true);
    }

    public void setSoundEnabled(boolean enabled) {
        if (preferences != null) {
            preferences.edit().putBoolean(KEY_SOUND, enabled).apply();
        }
    }
}
