package com.taobao.taopai.utils;

import android.text.TextUtils;

public class TPConstants {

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
