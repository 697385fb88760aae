/*
 * Abstract key-value store for the core's global settings, with a getter and a setter per value
 * kind plus updateBusinessInfo for object values; subclasses decide storage and missing-key
 * results.
 */
package com.uc.webkit;

/** The core's global settings, read and written by key. */
public abstract class SettingsProvider {
    public abstract boolean getBoolValue(String key);

    public abstract int getIntValue(String key);

    public abstract float getFloatValue(String key);

    public abstract String getStringValue(String key);

    public abstract void setBoolValue(String key, boolean value);

    public abstract void setIntValue(String key, int value);

    public abstract void setFloatValue(String key, float value);

    public abstract void setStringValue(String key, String value);

    public abstract void updateBusinessInfo(String key, Object value);
}
