/*
 * Listener base with empty callbacks for each value type, so subclasses override only what they
 * need.
 */
package org.chromium.base.global_settings;

public class GlobalSettingsObserver {
    public void onSettingsChanged(String key, String value){}
    public void onSettingsChanged(String key, boolean value){}
    public void onSettingsChanged(String key, int value){}
    public void onSettingsChanged(String key, float value){}
}
