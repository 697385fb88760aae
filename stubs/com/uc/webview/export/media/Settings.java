// Stand-in for the UC SDK's plug-in media player API: settings a plug-in reads by key with a default.
package com.uc.webview.export.media;

public interface Settings {
    boolean get(String key, boolean defaultValue);

    int get(String key, int defaultValue);

    float get(String key, float defaultValue);

    String get(String key, String defaultValue);
}
