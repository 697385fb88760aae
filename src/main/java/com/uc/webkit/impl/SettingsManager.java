package com.uc.webkit.impl;

import com.uc.webkit.SettingsProvider;

import org.chromium.base.global_settings.GlobalSettings;

/**
 * Every getter and setter forwards to the GlobalSettings instance captured at construction.
 */
public class SettingsManager extends SettingsProvider {
    /**
     * volatile lets the double-checked getInstance publish a fully built instance.
     */
    private static volatile SettingsManager instance = null;
    private Object lock = new Object();
    private GlobalSettings settings = null;

    /**
     * Protected for subclasses, yet getInstance only ever builds this class.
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
    public final boolean getBoolValue(String s) {
        return this.settings.getBoolValue(s);
    }

    @Override // com.uc.webkit.SettingsProvider
    public final int getIntValue(String s) {
        return this.settings.getIntValue(s);
    }

    @Override // com.uc.webkit.SettingsProvider
    public final float getFloatValue(String s) {
        return this.settings.getFloatValue(s);
    }

    @Override // com.uc.webkit.SettingsProvider
    public final String getStringValue(String s) {
        return this.settings.getStringValue(s);
    }

    @Override // com.uc.webkit.SettingsProvider
    public final void setBoolValue(String s, boolean z) {
        this.settings.setBoolValue(s, z);
    }

    @Override // com.uc.webkit.SettingsProvider
    public final void setIntValue(String s, int i) {
        this.settings.setIntValue(s, i);
    }

    @Override // com.uc.webkit.SettingsProvider
    public final void setFloatValue(String s, float f) {
        this.settings.setFloatValue(s, f);
    }

    @Override // com.uc.webkit.SettingsProvider
    public final void setStringValue(String s, String s2) {
        this.settings.setStringValue(s, s2);
    }

    @Override // com.uc.webkit.SettingsProvider
    public final void updateBusinessInfo(String s, Object obj) {
        // GlobalSettings spells this method updateBussinessInfo, and the call must match that
        // name.
        this.settings.updateBussinessInfo(s, obj);
    }
}
