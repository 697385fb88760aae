/*
 * Tests whether a message-feature string, parsed as a decimal long, has the read-flag bit set.
 */
package com.taobao.message.datasdk.ext.wx.utils;

import android.text.TextUtils;

public class MsgFeatureUtil {
    public static final String EXTRA_KEY = "msg_feature";
    private static final String TAG = "MsgFeatureUtil";
    public static long enable_read_flag_mask = 1;

    /**
     * With the default mask of 1, "3" passes and "2" fails; null, empty or unparsable strings
     * count as 0 and fail.
     */
    public static boolean isMsgRealReadedFeatureEnable(String msgFeatureValueStr) {
        long msgFeatureValue = toLong(msgFeatureValueStr);
        return (msgFeatureValue & enable_read_flag_mask) == enable_read_flag_mask;
    }

    private static long toLong(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        long l = 0;
        try {
            l = Long.valueOf(value);
        } catch (NumberFormatException e) {
        }
        return l;
    }

    private static long addFeature(long mask, long existFeatureValue){
        return mask | existFeatureValue;
    }
}
