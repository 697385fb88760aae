package com.uc.media;

/**
 * Settings the media side reads by key, each with the value to use when the key is not known.
 */
public interface Settings {
    boolean get(String key, boolean defVal);

    int get(String key, int defVal);

    float get(String key, float defVal);

    String get(String key, String defVal);
}
