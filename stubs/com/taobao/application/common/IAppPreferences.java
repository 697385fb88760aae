// Stand-in for the APM SDK's app-state values (e.g. "isInBackground").
package com.taobao.application.common;

public interface IAppPreferences {
    boolean getBoolean(String key, boolean defaultValue);

    int getInt(String key, int defaultValue);

    long getLong(String key, long defaultValue);

    String getString(String key, String defaultValue);
}
