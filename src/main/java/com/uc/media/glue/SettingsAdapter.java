/*
 * Implements the plugin's Settings interface by passing each typed get, with its key and default
 * unchanged, to the framework Settings given at construction. The type of the default value
 * selects the matching framework getter.
 */
package com.uc.media.glue;

import com.uc.webview.export.media.Settings;

/**
 * Exposes the framework's settings to the third-party plugin.
 */
final class SettingsAdapter implements Settings {
    final PlayerFactoryWrapper owner;
    /**
     * Must be non-null, since every getter uses it without a check.
     */
    final com.uc.media.Settings settings;

    SettingsAdapter(final PlayerFactoryWrapper owner,
                    final com.uc.media.Settings s) {
        this.owner = owner;
        settings = s;
    }

    @Override
    public final boolean get(String key, boolean defaultValue) {
        return settings.get(key, defaultValue);
    }

    @Override
    public final int get(String key, int defaultValue) {
        return settings.get(key, defaultValue);
    }

    @Override
    public final float get(String key, float defaultValue) {
        return settings.get(key, defaultValue);
    }

    @Override
    public final String get(String key, String defaultValue) {
        return settings.get(key, defaultValue);
    }
}
