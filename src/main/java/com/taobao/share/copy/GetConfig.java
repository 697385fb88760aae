package com.taobao.share.copy;

import com.taobao.orange.OrangeConfig;

/**
 * The share module's switches from the configuration centre.
 */
public class GetConfig {

    private static final String GROUP = "android_share";

    /**
     * How many seconds the phone contacts' tao flags stay fresh before they are asked for again
     * (one day unless the configuration says otherwise).
     */
    public static String getSyncIntervalSeconds() {
        return OrangeConfig.getInstance().getConfig(GROUP, "syncIntervalSeconds", "86400");
    }
}
