package com.taobao.taopai.utils;

import android.text.TextUtils;

public class TPConstants {

    /** Picture size asked of the camera when the params give none (4:3). */
    public static final int[] DEFAULT_PICTURE_SIZE = {1920, 1440};

    /** Video size asked of the camera when the params give none (16:9). */
    public static final int[] DEFAULT_VIDEO_SIZE = {1280, 720};

    public static boolean isKnownChannel(String channel)
    {
        // TextUtils.equals accepts null, so a null channel is simply unknown; any channel with the
        // "unipublish_" prefix counts as known.
        return TextUtils.equals("social", channel)
                || TextUtils.equals("rate", channel)
                || TextUtils.equals("tbonion", channel)
                || TextUtils.equals("tbonion_rate", channel)
                || TextUtils.equals("iHome", channel)
                || channel != null && channel.startsWith("unipublish_");
    }
}
