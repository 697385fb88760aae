/*
 * Maps a version string to a music version code: "guangguang" gives 3, and anything else, null
 * included, gives 2.
 */
package com.taobao.taopai.business.music;

import android.text.TextUtils;

public class MusicVerHelper {
    public static final int MUSIC_VERSION_OLD = 2;
    public static final int MUSIC_VERSION_GUANGGUANG = 3;

    public static int getMusicVersion(String version) {
        if (TextUtils.equals(version, "guangguang")) return MUSIC_VERSION_GUANGGUANG;
        return MUSIC_VERSION_OLD;
    }
}
