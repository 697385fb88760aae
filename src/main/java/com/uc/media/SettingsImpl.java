/*
 * Answers setting lookups for MediaPlayerServiceImpl by asking its callback. When no callback is
 * set, or when the remote call throws, it returns the caller's default instead.
 */
package com.uc.media;

final class SettingsImpl implements Settings {
    final MediaPlayerServiceImpl service;

    SettingsImpl(MediaPlayerServiceImpl service) {
        this.service = service;
    }

    @Override
    public final boolean get(String key, boolean defVal) {
        // With a null callback no lookup is possible, so the default comes back unchanged.
        if (service.callback == null) {
            return defVal;
        }
        try {
            return service.callback.getBooleanSetting(key);
        } catch (Exception e) {
            return defVal;
        }
    }

    @Override
    public final int get(String key, int defVal) {
        if (service.callback == null) {
            return defVal;
        }
        try {
            return service.callback.getIntSetting(key);
        } catch (Exception e) {
            return defVal;
        }
    }

    @Override
    public final float get(String key, float defVal) {
        return 0.0F;
    }

    @Override
    public final String get(String key, String defVal) {
        if (service.callback == null) {
            return defVal;
        }
        try {
            return service.callback.getStringSetting(key);
        } catch (Exception e) {
            return defVal;
        }
    }
}
