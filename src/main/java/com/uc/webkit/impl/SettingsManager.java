/*
 * Singleton SettingsProvider that forwards every typed get and set, plus updateBusinessInfo, to
 * the GlobalSettings object captured in the constructor. It adds no caching, conversion or
 * validation, so the values returned for any key, including unknown ones, are exactly what
 * GlobalSettings returns.
 */
package com.uc.webkit.impl;

import com.uc.webkit.SettingsProvider;

import org.chromium.base.global_settings.GlobalSettings;

public class SettingsManager extends SettingsProvider {
    /**
     * volatile so that the double-checked locking in getInstance never exposes a partly built
     * instance to another thread.
     */
    private static volatile SettingsManager instance = null;
    private Object lock = new Object();
    private GlobalSettings settings = null;

    /**
     * Protected, so subclasses can be created outside getInstance; each instance reads
     * GlobalSettings.getInstance() once, here.
     */
    protected SettingsManager() {
        this.settings = GlobalSettings.getInstance();
    }

    public static SettingsManager getInstance() {
        if (instance == null) {
            synchronized (SettingsManager.class) {
                if (instance == null) {
                    instance = new SettingsManager();
                }
            }
        }
        return instance;
    }

    @Override // com.uc.webkit.SettingsProvider
    public final boolean getBoolValue(String key) {
        return this.settings.getBoolValue(key);
    }

    @Override // com.uc.webkit.SettingsProvider
    public final int getIntValue(String key) {
        return this.settings.getIntValue(key);
    }

    @Override // com.uc.webkit.SettingsProvider
    public final float getFloatValue(String key) {
        return this.settings.getFloatValue(key);
    }

    @Override // com.uc.webkit.SettingsProvider
    public final String getStringValue(String key) {
        return this.settings.getStringValue(key);
    }

    @Override // com.uc.webkit.SettingsProvider
    public final void setBoolValue(String key, boolean value) {
        this.settings.setBoolValue(key, value);
    }

    @Override // com.uc.webkit.SettingsProvider
    public final void setIntValue(String key, int value) {
        this.settings.setIntValue(key, value);
    }

    @Override // com.uc.webkit.SettingsProvider
    public final void setFloatValue(String key, float value) {
        this.settings.setFloatValue(key, value);
    }

    @Override // com.uc.webkit.SettingsProvider
    public final void setStringValue(String key, String value) {
        this.settings.setStringValue(key, value);
    }

    @Override // com.uc.webkit.SettingsProvider
    public final void updateBusinessInfo(String key, Object value) {
        // Forwards to updateBussinessInfo, whose spelling differs from this method's name.
        this.settings.updateBussinessInfo(key, value);
    }
}
